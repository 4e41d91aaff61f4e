/*
 * Icon-and-label cell with a count badge, built from two children found after inflation. numText
 * carries the icon, label, text size and color, and hintText is the badge. Most setters take
 * resource ids and treat 0 as either no change or zero pixels, converting nonzero dimension ids
 * through SystemUtil.getDimenPixelOffset. Every method that touches a child needs onFinishInflate
 * to have run.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewTextUtils;

public class PublicMsgNum extends RelativeLayout {

    TextView numText;
    MyTextView hintText;

    public PublicMsgNum(@NonNull Context context) {
        super(context);
    }

    public PublicMsgNum(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicMsgNum(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numText = findViewById(R.id.public_msg_num_tv);
        hintText = findViewById(R.id.public_msg_num_hint);
    }

    /**
     * The id goes to UiUtils.setBackgroundRes unchanged.
     */
    public void setPublicMsgNumBackGround(int id) {
        UiUtils.setBackgroundRes(this, id);
    }

    /**
     * @param padLeftDp 左padding ,dp形式显示
     * @param padTopDp 上padding ,dp形式显示
     * @param padRightDp 右padding ,dp形式显示
     * @param padBottomDp 底padding ,dp形式显示
     * 设置padding,单位dp,输入类型为保存在dimens里的资源ID，无需此属性时传0
     */
    public void setPaddingDp(int padLeftDp, int padTopDp, int padRightDp, int padBottomDp) {
        // A 0 argument stays 0 pixels. For example, (0, margin_10, 0, margin_10) gives only top
        // and bottom padding. The padding applies to this layout itself, not to its children.
        padLeftDp = padLeftDp == 0 ? padLeftDp : SystemUtil.getDimenPixelOffset(padLeftDp);
        padTopDp = padTopDp == 0 ? padTopDp : SystemUtil.getDimenPixelOffset(padTopDp);
        padRightDp = padRightDp == 0 ? padRightDp : SystemUtil.getDimenPixelOffset(padRightDp);
        padBottomDp = padBottomDp == 0 ? padBottomDp : SystemUtil.getDimenPixelOffset(padBottomDp);
        setPadding(padLeftDp, padTopDp, padRightDp, padBottomDp);
    }

    /**
     * @param drawableRes 顶部图标
     * @param dp          图标间距，dimens资源ID
     */
    public void setIconTextStyle(int drawableRes, int dp, int rString, int sizeDimen, int colorId) {
        //icon
        numText.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        // The icon is always replaced, so drawableRes 0 removes any earlier top drawable. Padding,
        // text, size and color change only when their argument is nonzero; for example, colorId 0
        // keeps the current color.
        if (dp != 0) {
            numText.setCompoundDrawablePadding(SystemUtil.getDimenPixelOffset(dp));
        }
        //text
        if (rString != 0) {
            numText.setText(rString);
        }

        if (sizeDimen != 0) {
            UiUtils.setTextSizeFromDimen(numText, sizeDimen);
        }

        if (colorId != 0) {
            numText.setTextColor(UiUtils.getColor(colorId));
        }
    }

    public void setNumMargins(int left, int top, int right, int bottom) {
        // Nonzero ids become pixels, and then only nonzero results overwrite a margin. Passing 0
        // therefore keeps that side's current margin, whereas setPaddingDp turns 0 into zero
        // padding. The cast assumes numText is a direct child of this RelativeLayout.
        left = left == 0 ? left : SystemUtil.getDimenPixelOffset(left);
        top = top == 0 ? top : SystemUtil.getDimenPixelOffset(top);
        right = right == 0 ? right : SystemUtil.getDimenPixelOffset(right);
        bottom = bottom == 0 ? bottom : SystemUtil.getDimenPixelOffset(bottom);
        LayoutParams layoutParams = (LayoutParams) numText.getLayoutParams();
        if (left != 0) {
            layoutParams.leftMargin = left;
        }
        if (top != 0) {
            layoutParams.topMargin = top;
        }
        if (right != 0) {
            layoutParams.rightMargin = right;
        }
        if (bottom != 0) {
            layoutParams.bottomMargin = bottom;
        }
        numText.setLayoutParams(layoutParams);
    }

    public void setHintPosition(int left, int top) {
        ViewTextUtils.setPositionXY(hintText, left, top);
    }

    public void setHintOffset(int left, int top) {
        ViewTextUtils.setOffsetXY(hintText, top, left);
    }

    /**
     * A count of 0 or below hides the badge. A positive count shows it and hands the number to
     * ViewTextUtils.setNumText for display.
     */
    public void setMsgViewNum(int count) {
        if (count <= 0) {
            hintText.setVisibility(GONE);
        } else {
            hintText.setVisibility(VISIBLE);
            ViewTextUtils.setNumText(hintText, count);
        }
    }
}
