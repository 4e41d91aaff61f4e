package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for FlycoTabLayout's unread badge (the library is not served here): white text on a
 * red pill whose corners are half its height, with an optional white outline.
 */
public class MsgView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    /**
     * Ignores the library's mv_ attributes; colours and half-height corners are fixed.
     */
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(Color.parseColor("#F43530"));
        setBackground(shape);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setStrokeWidth(0);
    }

    public void setStrokeWidth(int width) {
        shape.setStroke(width, Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.setCornerRadius(h / 2f);
    }
}
