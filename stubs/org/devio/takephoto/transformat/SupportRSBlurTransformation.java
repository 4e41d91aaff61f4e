package org.devio.takephoto.transformat;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import org.devio.takephoto.uitl.BitmapUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Stand-in for TakePhoto's Glide blur (TakePhoto is not served here): the image scaled down by
 * sampling (10 gives a tenth of each side) and blurred with radius, by BitmapUtil's blur on the
 * pixels in place of RenderScript.
 */
public class SupportRSBlurTransformation extends BitmapTransformation {
    private static final String ID = "org.devio.takephoto.transformat.SupportRSBlurTransformation";

    private final int radius;
    private final int sampling;

    public SupportRSBlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        return BitmapUtil.blur(Bitmap.createScaledBitmap(toTransform, width, height, true), radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SupportRSBlurTransformation && ((SupportRSBlurTransformation) o).radius == radius
                && ((SupportRSBlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
