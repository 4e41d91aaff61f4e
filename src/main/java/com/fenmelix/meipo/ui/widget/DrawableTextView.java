/*
 * Resizes and positions a text view's compound drawables from styled width and height attributes,
 * and reapplies this whenever the view's size changes. readAttributes stores the requested sizes
 * once, at construction. onSizeChanged then rebuilds each drawable's bounds with setDrawableBounds
 * and sets the drawables again so the text view re-measures with them. centerVertical, true by
 * default, leaves the bounds at the origin; false shifts the side drawables up toward the first
 * line and the top drawable toward the left.
 */
package com.fenmelix.meipo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fenmelix.meipo.R;

public class DrawableTextView extends AppCompatTextView {

    /**
     * Requested drawable sizes in pixels; 0 means use the drawable's intrinsic size.
     */
    private int leftWidth;
    private int topWidth;
    private int rightWidth;
    private int bottomWidth;


    private int leftHeight;
    private int topHeight;
    private int rightHeight;
    private int bottomHeight;


    /**
     * Last size reported to onSizeChanged, used to offset the top drawable.
     */
    private int viewWidth;
    private int viewHeight;


    private boolean  centerVertical = true;
    private boolean pending  = false;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index in the styleable's order, and each missing size reads as 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);
        leftWidth = typedArray.getDimensionPixelSize(3, 0);
        topWidth = typedArray.getDimensionPixelSize(7, 0);
        rightWidth = typedArray.getDimensionPixelSize(5, 0);
        bottomWidth = typedArray.getDimensionPixelSize(1, 0);

        leftHeight = typedArray.getDimensionPixelSize(2, 0);
        topHeight = typedArray.getDimensionPixelSize(6, 0);
        rightHeight = typedArray.getDimensionPixelSize(4, 0);
        bottomHeight = typedArray.getDimensionPixelSize(0, 0);
        centerVertical = typedArray.getBoolean(8, true);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // getCompoundDrawables returns left, top, right and bottom, in that order.
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        Drawable right = drawables[2];
        Drawable bottom = drawables[3];
        if(left != null) {
            setDrawableBounds(left, 0, leftWidth, leftHeight);
        }
        if(top != null) {
            setDrawableBounds(top, 1, topWidth, topHeight);
        }
        if(right != null) {
            setDrawableBounds(right, 2, rightWidth, rightHeight);
        }
        if(bottom != null) {
            setDrawableBounds(bottom, 3, bottomWidth, bottomHeight);
        }

        //remeasure
        setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * drawableX: left-->0, top-->1, right-->2, bottom-->3
     */
    private void setDrawableBounds(Drawable drawable, int drawableX, int reqWidth, int reqHeight) {
        int bottom = 0, top = 0, left = 0, right = 0;
        // Zero means no size was requested, so the intrinsic size is used; a reqWidth of 0 on a 24
        // px icon gives 24.
        int intrinsicWidth = reqWidth == 0 ? drawable.getIntrinsicWidth() : reqWidth;
        int intrinsicHeight = reqHeight == 0 ? drawable.getIntrinsicHeight() : reqHeight;
        switch (drawableX) {
            case /*left*/0:
            case /*right*/2:
                // When not centered, top = -(lineCount × lineHeight)/2 + lineHeight/2. For 3 lines
                // of 40 px this gives -60 + 20 = -40, which raises the drawable by one line from
                // the vertical center where the text view places side drawables.
                top = centerVertical ? 0 : -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                right = intrinsicWidth;
                bottom = intrinsicHeight + top;
                break;
            case /*top*/1:
                // When not centered, left = -viewWidth/2 + width/2; a 400 px view and a 40 px icon
                // give -180.
                left = centerVertical ? 0 : -viewWidth/2 + intrinsicWidth / 2;
                right = left + intrinsicWidth;
                bottom = intrinsicHeight + top;
                break;
            default:
                break;
        }
        drawable.setBounds(left, top, right, bottom);
    }


}
