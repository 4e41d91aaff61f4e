package com.fenmelix.meipo.util;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a shape background built in code. Every argument is a resource id (dimens for
 * widths and radii, colors for colors); 0 means "none".
 */
public class ViewStyleUtils {

    /**
     * Stroke, one corner radius for all corners, and a fill color.
     */
    public static void applyStyle(View view, int strokeWidth, int strokeColor, int radius, int fillColor) {
        // A radius id of 0 gives 0 px, so the corners stay square.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(px(view, radius));
        fill(view, drawable, strokeWidth, strokeColor, fillColor);
    }

    /**
     * Stroke, per-corner radii in the order top-left, top-right, bottom-right, bottom-left, and a
     * fill color.
     */
    public static void applyStyle(View view, int strokeWidth, int strokeColor, int topLeft, int topRight,
                                  int bottomRight, int bottomLeft, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii(view, topLeft, topRight, bottomRight, bottomLeft));
        fill(view, drawable, strokeWidth, strokeColor, fillColor);
    }

    /**
     * Stroke, one corner radius, and a left-to-right gradient of three colors.
     */
    public static void applyStyle(View view, int strokeWidth, int strokeColor, int radius,
                                  int startColor, int centerColor, int endColor) {
        // A color id of 0 becomes color 0, which is fully transparent, at that stop of the
        // gradient.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{color(view, startColor), color(view, centerColor), color(view, endColor)});
        drawable.setCornerRadius(px(view, radius));
        // Fill is 0 so fill() never calls setColor, which would replace the gradient with one
        // solid color.
        fill(view, drawable, strokeWidth, strokeColor, 0);
    }

    /**
     * No stroke: the two top radii, one radius for both bottom corners, and a top-to-bottom
     * gradient of two colors.
     */
    public static void applyStyle(View view, int topLeft, int topRight, int bottom, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color(view, startColor), color(view, endColor)});
        // Both bottom corners take the one bottom radius.
        drawable.setCornerRadii(radii(view, topLeft, topRight, bottom, bottom));
        // No stroke or fill step, so the background is set here directly.
        view.setBackground(drawable);
    }

    private static void fill(View view, GradientDrawable drawable, int strokeWidth, int strokeColor, int fillColor) {
        // With a 0 fill id the shape is left without fill color.
        if (fillColor != 0) {
            drawable.setColor(color(view, fillColor));
        }
        // A stroke is drawn only if a width id is given; a 0 color id then gives a transparent
        // stroke.
        if (strokeWidth != 0) {
            // px() only returns whole pixel counts, so the int cast loses nothing.
            drawable.setStroke((int) px(view, strokeWidth), color(view, strokeColor));
        }
        view.setBackground(drawable);
    }

    private static float[] radii(View view, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        float tl = px(view, topLeft), tr = px(view, topRight), br = px(view, bottomRight), bl = px(view, bottomLeft);
        // setCornerRadii takes an x and a y radius per corner, top-left, top-right, bottom-right,
        // bottom-left; 8 px top-left gives {8, 8, ...}.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    private static float px(View view, int dimenRes) {
        // getDimensionPixelOffset truncates: 1.5dp at density 1.5 is 2.25 px and gives 2.
        return dimenRes == 0 ? 0 : view.getResources().getDimensionPixelOffset(dimenRes);
    }

    private static int color(View view, int colorRes) {
        if (colorRes == 0) {
            return 0;
        }
        Resources res = view.getResources();
        // This overload resolves theme-dependent colors and needs API 23 or later.
        return res.getColor(colorRes, view.getContext().getTheme());
    }
}
