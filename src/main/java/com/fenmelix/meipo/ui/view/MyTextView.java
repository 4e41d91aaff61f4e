/*
 * AppCompatTextView whose setters take resource ids instead of raw values and convert them before
 * calling the base TextView setters.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置字体大小
     */
    public void setTextSizeTv(int size) {
        // getDimension returns pixels already scaled for the screen density, so the size is
        // applied in COMPLEX_UNIT_PX to keep it from being scaled a second time.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    /**
     * 设置字体颜色
     */
    public void setTextColorTv(int colorId) {
        super.setTextColor(UiUtils.getColor(colorId));
    }

    /**
     * 设置行数
     */
    public void setMaxLinesTv(int maxLines) {
        super.setMaxLines(maxLines);
    }

    /**
     * 设置位置
     */
    public void setGravityTv(int gravity) {
        super.setGravity(gravity);
    }

    /**
     * 设置padding
     * left/top/right/bottom
     */
    public void setPaddingDimen(int left, int top, int right, int bottom) {
        // A 0 argument stays 0 pixels rather than being looked up as a resource, and any other
        // value must be a dimension id. For example, passing margin_10 for top gives that
        // dimension's pixel offset and leaves the other sides at zero.
        super.setPadding(left == 0 ? left : SystemUtil.getDimenPixelOffset(left),
                top == 0 ? top : SystemUtil.getDimenPixelOffset(top),
                right == 0 ? right : SystemUtil.getDimenPixelOffset(right),
                bottom == 0 ? bottom : SystemUtil.getDimenPixelOffset(bottom));
    }

    /**
     * 设置四周图片
     */
    public void setDrawableBounds(int left, int top, int right, int bottom) {
        // The arguments are drawable resource ids, and 0 means no drawable on that side.
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * 设置间距
     */
    public void setDrawablePadding(int padding) {
        // padding must be a nonzero dimension id, because this method resolves it without the 0
        // check that setPaddingDimen makes.
        super.setCompoundDrawablePadding(SystemUtil.getDimenPixelOffset(padding));
    }
}
