/*
 * Title bar on a FrameLayout with left, center and right TextViews found after inflation. The
 * setters take color, drawable and dimension resource ids, and the getters return the children so
 * callers can configure them further.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;

public class PublicTitle extends FrameLayout {

    TextView leftText;
    TextView titleText;
    TextView rightText;

    public PublicTitle(@NonNull Context context) {
        super(context);
    }

    public PublicTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicTitle(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftText = findViewById(R.id.public_title_left);
        titleText = findViewById(R.id.public_title_title);
        rightText = findViewById(R.id.public_title_right);
    }

    /**
     * Sets the start and end drawables of the left text from resource ids. A 0 clears that side,
     * so (0, 0) removes both and also clears top and bottom.
     */
    public void setLeftDrawables(int start, int end) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(start, 0, end, 0);
    }

    public void setTitleTvColor(int color) {
        titleText.setTextColor(UiUtils.getColor(color));
    }

    public void setTitleTv(String title) {
        titleText.setText(title);
    }

    public void setTitleTv(Spannable title) {
        titleText.setText(title);
    }

    /**
     * icon 0 keeps whatever drawable the right text already has. The text is always set and the
     * view is always made visible.
     */
    public void setRightIconText(int icon, String text) {
        if (icon != 0) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    /**
     * The parameters come as top, left, right, bottom, but setPadding receives them in left, top,
     * right, bottom order. A 0 means zero pixels; any other value is a dimension id.
     */
    public void setRightPadding(int top, int left, int right, int bottom) {
        top = (top == 0) ? top : SystemUtil.getDimenPixelOffset(top);
        left = (left == 0) ? left : SystemUtil.getDimenPixelOffset(left);
        right = (right == 0) ? right : SystemUtil.getDimenPixelOffset(right);
        bottom = (bottom == 0) ? bottom : SystemUtil.getDimenPixelOffset(bottom);
        rightText.setPadding(left, top, right, bottom);
    }

    public void setRightTvColor(int color) {
        rightText.setTextColor(UiUtils.getColor(color));
    }

    /**
     * Replaces any background set earlier, such as the nav_bg image that the headers apply.
     */
    public void setBackgroundWhite() {
        setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
    }

    public TextView getLeftIv() {
        return leftText;
    }

    public TextView getTitleTv() {
        return titleText;
    }

    public TextView getRightTv() {
        return rightText;
    }
}
