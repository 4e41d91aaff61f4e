package com.fenmelix.meipo.util;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text and placement of a count badge. Positions and offsets are dimen resource ids; 0 means 0 px.
 */
public class ViewTextUtils {

    public static void setNumText(TextView view, int count) {
        view.setText(String.valueOf(count));
    }

    /**
     * Places the badge by its left and top margins in its parent.
     */
    public static void setPositionXY(TextView view, int left, int top) {
        // The cast requires the parent to give MarginLayoutParams; other params throw
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = px(view, left);
        params.topMargin = px(view, top);
        // Setting the params again requests a layout, so the new margins take effect.
        view.setLayoutParams(params);
    }

    /**
     * Shifts the badge from where the layout put it, top first.
     */
    public static void setOffsetXY(TextView view, int top, int left) {
        // Translation moves only the drawing, not the layout bounds. The argument order is top,
        // then left.
        view.setTranslationY(px(view, top));
        view.setTranslationX(px(view, left));
    }

    private static int px(TextView view, int dimenRes) {
        return dimenRes == 0 ? 0 : view.getResources().getDimensionPixelOffset(dimenRes);
    }
}
