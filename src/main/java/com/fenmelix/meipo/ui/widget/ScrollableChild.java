package com.fenmelix.meipo.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image shown whole and centred that can be zoomed with two fingers (up to 4 times) and panned
 * while zoomed. A tap is a click. TouchImageViewPager asks canScrollHorizontal before it pages, so
 * a drag pans the zoomed image until its edge is reached.
 */
public class ScrollableChild extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScrollableChild(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so that zoom stays within 1 to 4. At zoom 2, a pinch factor
                // of 3 is cut to 2 (reaching 4), and 0.25 is raised to 0.5 (back to 1).
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the last move reversed, so the image follows the finger.
                // applyMatrix then pulls it back inside the edges.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Whether the zoomed image can still move its content that way: direction < 0 shows more of
     * its left side, > 0 more of its right side, as View.canScrollHorizontally.
     */
    public boolean canScrollHorizontal(int direction) {
        RectF rect = imageRect();
        if (rect == null) {
            return false;
        }
        // The 1 px slack keeps float rounding after applyMatrix's correction from blocking the
        // pager at an edge.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The touch is always consumed so both detectors see every event of the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout, getWidth() is 0 and fit returns early, so the image is fitted here once
        // the view has a size.
        fit();
    }

    /**
     * Back to the whole image, centred.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The fitted scale counts as zoom 1, which is the floor onScale clamps to.
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image from leaving a gap at an edge: a side smaller than the view is centred, a
     * larger one covers it.
     */
    private void applyMatrix() {
        RectF rect = imageRect();
        if (rect != null) {
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            // A side no larger than the view is centred. For example, an image 300 wide at left 10
            // in a 400-wide view moves 40, to left 50.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        // For a larger side, a gap at the start is pulled back to 0 and a gap at the end pushes
        // the end to size. Otherwise it is left unmoved.
        return end < size ? size - end : 0;
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The drawable's bounds in view coordinates under the current matrix.
        matrix.mapRect(rect);
        return rect;
    }
}
