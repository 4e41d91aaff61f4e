package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Stand-in for the cropping image view of TakePhoto's crop screen (TakePhoto is not served here).
 * The crop frame is the largest rectangle of the target aspect ratio (0 means the image's own)
 * that fits the view less a margin; it is shown by the OverlayView its UCropView gives it. The
 * image is moved with one finger, scaled by pinching and turned with two fingers, and is brought
 * back to cover the frame when let go. cropImage() returns the part of the image inside the frame,
 * at the image's own resolution, made smaller where it exceeds the largest result size.
 */
public class GestureCropImageView extends TransformImageView {
    private final RectF cropRect = new RectF();
    private final float margin;
    private final ScaleGestureDetector scaleDetector;
    OverlayView overlayView;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    /** True once the image has been fitted to the frame. */
    private boolean placed;
    private float lastX;
    private float lastY;
    private float lastAngle;
    private int lastPointers;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        margin = 16 * context.getResources().getDisplayMetrics().density;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateCropRect();
    }

    /**
     * The frame's width over its height.
     */
    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0) {
            return targetAspectRatio;
        }
        return bitmap == null ? 1 : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    void onImageSet() {
        placed = false;
        updateCropRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !placed) {
            updateCropRect();
        }
    }

    private void updateCropRect() {
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = getTargetAspectRatio();
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
        if (bitmap != null && !placed) {
            float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
            currentMatrix.reset();
            currentMatrix.postScale(scale, scale);
            currentMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
            setImageMatrix(currentMatrix);
            placed = true;
        } else {
            setImageToWrapCropBounds();
        }
    }

    /**
     * The bounds, in image pixels, of the frame as it lies over the image.
     */
    private RectF cropBoundsInImage() {
        Matrix inverse = new Matrix();
        currentMatrix.invert(inverse);
        float[] points = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(points);
        RectF bounds = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            bounds.union(points[i], points[i + 1]);
        }
        return bounds;
    }

    /**
     * Scales the image up and moves it, as far as needed, for it to cover the whole frame.
     */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        RectF bounds = cropBoundsInImage();
        float scale = Math.max(bounds.width() / imageWidth, bounds.height() / imageHeight);
        if (scale > 1) {
            postScale(scale, cropRect.centerX(), cropRect.centerY());
            bounds = cropBoundsInImage();
        }
        // How far the frame must move over the image, in image pixels, to lie inside it.
        float[] shift = {
                bounds.left < 0 ? -bounds.left : bounds.right > imageWidth ? imageWidth - bounds.right : 0,
                bounds.top < 0 ? -bounds.top : bounds.bottom > imageHeight ? imageHeight - bounds.bottom : 0};
        currentMatrix.mapVectors(shift);
        postTranslate(-shift[0], -shift[1]);
    }

    /**
     * The part of the image inside the frame.
     */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        setImageToWrapCropBounds();
        float scale = getCurrentScale();
        float width = cropRect.width() / scale;
        float height = cropRect.height() / scale;
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            float limit = Math.min(1, Math.min(maxResultImageSizeX / width, maxResultImageSizeY / height));
            width *= limit;
            height *= limit;
        }
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix(currentMatrix);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(result.getWidth() / cropRect.width(), result.getHeight() / cropRect.height());
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                startFrom(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startFrom(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float x = lastX;
                float y = lastY;
                float angle = lastAngle;
                int pointers = lastPointers;
                startFrom(event, -1);
                postTranslate(lastX - x, lastY - y);
                if (rotateEnabled && pointers == 2 && lastPointers == 2) {
                    postRotate(lastAngle - angle, lastX, lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
        }
        return true;
    }

    /**
     * Takes the centre of the fingers, leaving out the one at index skip, and the angle of the
     * line through the first two of them, as the new start.
     */
    private void startFrom(MotionEvent event, int skip) {
        float x = 0;
        float y = 0;
        float[] first = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                if (count < 2) {
                    first[2 * count] = event.getX(i);
                    first[2 * count + 1] = event.getY(i);
                }
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        lastX = x / count;
        lastY = y / count;
        lastPointers = count;
        lastAngle = (float) Math.toDegrees(Math.atan2(first[3] - first[1], first[2] - first[0]));
    }
}
