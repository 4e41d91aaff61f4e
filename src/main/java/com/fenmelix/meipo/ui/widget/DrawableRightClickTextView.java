/*
 * Turns taps on the right compound drawable into a listener callback, judged on ACTION_DOWN from
 * the touch's x position. With no listener, or when the touch misses the drawable zone, the event
 * goes to the normal text view handling.
 */
package com.fenmelix.meipo.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.util.SystemUtil;

public class DrawableRightClickTextView extends MyTextView {

    public OnDrawableRightClickListener drawableRightClickListener;

    public DrawableRightClickTextView(Context context) {
        super(context);
    }

    public DrawableRightClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRightClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public OnDrawableRightClickListener getDrawableRightClick() {
        return drawableRightClickListener;
    }

    public void setDrawableRightClick(OnDrawableRightClickListener drawableRightClickListener) {
        this.drawableRightClickListener = drawableRightClickListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (drawableRightClickListener == null) return super.onTouchEvent(event);
            // Index 2 of getCompoundDrawables is the right drawable, and the width of its bounds
            // is what the hit test uses.
            Drawable drawable = this.getCompoundDrawables()[2];
            int paddingRight = this.getPaddingRight();
            int drawableWidth = drawable == null ? 0 : drawable.getBounds().width();
            // With right padding under 30 px, the zone runs from the drawable's left edge minus
            // margin_10 to the view's right edge. For example, width 600, drawable 48 and margin
            // 20 accept x from 532.
            if (paddingRight < 30) {
                if (drawable != null && event.getX() >= (getWidth() - drawableWidth - SystemUtil.getDimenPixelOffset(R.dimen.margin_10))) {
                    drawableRightClickListener.onRightClick(this);
                    // Returning true on the down event consumes it, so the base class gets no
                    // press for this gesture.
                    return true;
                }
            } else if (drawable != null && event.getX() >= getWidth() - getPaddingRight() - drawableWidth - SystemUtil.getDimenPixelOffset(R.dimen.margin_10) &&
                    event.getX() <= getWidth() - getPaddingRight() + SystemUtil.getDimenPixelOffset(R.dimen.margin_10)) {
                // The padded zone runs from width minus padding minus drawable minus margin up to
                // width minus padding plus margin. For example, width 600, padding 40, drawable 48
                // and margin 20 give 492 to 580.
                drawableRightClickListener.onRightClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableRightClickListener {
        void onRightClick(View view);
    }
}
