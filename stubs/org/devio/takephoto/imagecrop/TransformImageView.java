package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the image view of TakePhoto's crop screen (TakePhoto is not served here): shows a
 * bitmap through a matrix that can be scaled, rotated and moved, and tells its listener when the
 * image is loaded and when it is scaled or rotated.
 */
public class TransformImageView extends ImageView {
    /** Longest side an image is decoded at. */
    static final int MAX_BITMAP_SIDE = 2048;

    final Matrix currentMatrix = new Matrix();
    private final float[] values = new float[9];
    Bitmap bitmap;
    TransformImageListener transformImageListener;

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onScale(float currentScale);

        void onRotate(float currentAngle);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.transformImageListener = listener;
    }

    /**
     * Decodes and shows the image; the listener hears onLoadComplete once this view has run its
     * pending work, so a listener set just after this call is told too.
     */
    public void setImageUri(Uri uri) throws Exception {
        bitmap = BitmapLoadUtils.decode(getContext(), uri, MAX_BITMAP_SIDE);
        setImageBitmap(bitmap);
        onImageSet();
        post(new Runnable() {
            @Override
            public void run() {
                if (transformImageListener != null) {
                    transformImageListener.onLoadComplete();
                }
            }
        });
    }

    void onImageSet() {
    }

    /**
     * Scale of the image in the view, 1 for pixel to pixel.
     */
    public float getCurrentScale() {
        currentMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Rotation of the image in degrees, clockwise.
     */
    public float getCurrentAngle() {
        currentMatrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    void postScale(float factor, float px, float py) {
        currentMatrix.postScale(factor, factor, px, py);
        setImageMatrix(currentMatrix);
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    void postRotate(float degrees, float px, float py) {
        currentMatrix.postRotate(degrees, px, py);
        setImageMatrix(currentMatrix);
        if (transformImageListener != null) {
            transformImageListener.onRotate(getCurrentAngle());
        }
    }

    void postTranslate(float dx, float dy) {
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
    }
}
