/*
 * Builds plain, rounded and inset drawables from a bitmap. The inset variant wraps the rounded
 * one, so the corners are rounded on the image itself and the margin then shrinks the drawable
 * inside its bounds.
 */
package com.fenmelix.meipo.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Drawables made from bitmaps. Radii and margins are dimen resource ids; 0 means none.
 */
public class DrawableUtils {

    public static Drawable createDrawable(Resources res, Bitmap bitmap) {
        return new BitmapDrawable(res, bitmap);
    }

    public static Drawable createRoundedDrawable(Resources res, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        // The dimen id becomes whole pixels through getDimensionPixelOffset. A value of 0 is never
        // looked up and gives square corners.
        drawable.setCornerRadius(radius == 0 ? 0 : res.getDimensionPixelOffset(radius));
        return drawable;
    }

    /**
     * Rounded as above, then inset by margin on every side.
     */
    public static Drawable createRoundedDrawable(Resources res, Bitmap bitmap, int radius, int margin) {
        Drawable drawable = createRoundedDrawable(res, bitmap, radius);
        // One inset is used for all four sides. With margin 0, the rounded drawable is returned
        // unwrapped.
        return margin == 0 ? drawable : new InsetDrawable(drawable, res.getDimensionPixelOffset(margin));
    }

    public static Bitmap decodeBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
