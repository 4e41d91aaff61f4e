/*
 * Two-column row in a LinearLayout with a left label and a right value TextView, found by the
 * item_goods_detail_attr ids after inflation. The setters adjust weights, margins, drawables and
 * text style from resource ids, and skip arguments of 0 except where a drawable is replaced.
 * getRightTv returns the right view.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;

public class PublicTitleText extends LinearLayout {

    TextView leftText;
    TextView rightText;

    public PublicTitleText(@NonNull Context context) {
        super(context);
    }

    public PublicTitleText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicTitleText(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftText = findViewById(R.id.item_goods_detail_attr_tv1);
        rightText = findViewById(R.id.item_goods_detail_attr_tv2);
    }

    /**
     * 设置左右文本的权重
     */
    public void setWeights(int left, int right) {
        // The casts assume both TextViews are direct LinearLayout children. Weights share out the
        // leftover space along the layout's orientation. For example, (1, 2) gives the right text
        // twice the left's share when both have zero size on that axis.
        LayoutParams params1 = (LayoutParams) leftText.getLayoutParams();
        params1.weight = left;
        leftText.setLayoutParams(params1);
        LayoutParams params2 = (LayoutParams) rightText.getLayoutParams();
        params2.weight = right;
        rightText.setLayoutParams(params2);
    }


    /**
     * @param start 左方向图片
     * @param dp    左图片的间距值，传0则无间距
     */
    public void setLeftDrawables(int start, int dp) {
        // Replaces every compound drawable with a single start drawable; start 0 clears them all.
        leftText.setCompoundDrawablesWithIntrinsicBounds(start, 0, 0, 0);
        if (dp != 0) {
            leftText.setCompoundDrawablePadding(SystemUtil.getDimenPixelOffset(dp));
        }
    }

    public void setLeftTvMargin(int left) {
        // 0 leaves the current left margin. Any other value is a dimension id converted to pixels.
        if (left != 0) {
            LayoutParams params = (LayoutParams) leftText.getLayoutParams();
            params.leftMargin = SystemUtil.getDimenPixelOffset(left);
            leftText.setLayoutParams(params);
        }
    }

    public void setLeftTextStyle(int sizeRes, int colorRes) {
        if (sizeRes != 0) {
            UiUtils.setTextSizeFromDimen(leftText, sizeRes);
        }
        if (colorRes != 0) {
            leftText.setTextColor(UiUtils.getColor(colorRes));
        }
    }

    public void setLeftTvText(String text) {
        leftText.setText(text);
    }

    /**
     * @param end 右方向图片
     * @param dp  右图片的间距值，传0则无间距
     */
    public void setRightDrawables(int end, int dp) {
        // Only the end drawable is set, so the other sides lose theirs. dp 0 keeps the current
        // drawable padding.
        rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, end, 0);
        if (dp != 0) {
            rightText.setCompoundDrawablePadding(SystemUtil.getDimenPixelOffset(dp));
        }
    }

    /**
     * colorHintId colors the hint shown while the value is empty, and colorId colors the value
     * text. A 0 for any argument keeps its current setting.
     */
    public void setRightTextStyle(int sizeRes, int colorHintId, int colorId) {
        if (sizeRes != 0) {
            UiUtils.setTextSizeFromDimen(rightText, sizeRes);
        }
        if (colorHintId != 0) {
            rightText.setHintTextColor(UiUtils.getColor(colorHintId));
        }
        if (colorId != 0) {
            rightText.setTextColor(UiUtils.getColor(colorId));
        }
    }

    public void setRightTvGravity(int gravity) {
        rightText.setGravity(gravity);
    }

    public void setRightTvHint(String hint) {
        rightText.setHint(hint);
    }

    /**
     * The text shows in place of the hint, and an empty string brings the hint back.
     */
    public void setRightTvText(String s) {
        rightText.setText(s);
    }

    public TextView getRightTv(){
        return rightText;
    }
}
