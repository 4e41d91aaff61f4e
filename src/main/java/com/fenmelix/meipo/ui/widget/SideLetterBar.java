/*
 * Draws an A to Z index strip and reports the letter under the finger. onDraw splits the view
 * height into 26 equal cells and draws one letter per cell. Touches map their y position to a
 * cell, report that letter to a listener and show it in an optional overlay text view.
 * selectedIndex links the two: a touch sets it, the draw colors that letter with a different color
 * resource, and lifting the finger resets it to -1 and hides the overlay.
 */
package com.fenmelix.meipo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.R;

public class SideLetterBar extends View {

    // 首字母集
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnLetterChangedListener    letterChangedListener;

    /**
     * -1 means no letter is selected.
     */
    private int                        selectedIndex = -1;

    private TextView                   overlayView;

    private Paint paint = new Paint();

    private boolean touching = false;

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverlay(TextView overlay) {
        this.overlayView = overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.TRANSPARENT);
        }

        int height = getHeight();
        int width = getWidth();

        // 获得每个字母在竖直方向上的高度
        int cellHeight = height / LETTERS.length;

        // Cell height comes from integer division, so a 520 px view gives 20 px cells, and any
        // remainder is left blank at the bottom. Each letter is centered horizontally, with its
        // baseline at the bottom of its cell: 20 × (i + 1) in that example.
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setTextSize(getResources().getDimension(R.dimen.text_size_11));
            paint.setColor(getResources().getColor(R.color.color_323232));
            paint.setAntiAlias(true);
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.color_ec333c));
            }
            float xPos = (width / 2) - paint.measureText(LETTERS[i])/2;
            float yPos = cellHeight * i + cellHeight ;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset also clears text size and color, which is why both are set again at the top of
            // each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = selectedIndex;
        OnLetterChangedListener listener = letterChangedListener;
        // For example, y = 130 on a 520 px view gives 130 / 520 × 26 = 6.5, truncated to 6, the
        // letter G. Indexes outside 0 to 25 are ignored below; truncation toward zero maps a touch
        // just above the top to 0.
        int newSelectedIndex = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Selection changes only when a listener is set; without one, touches select
                // nothing and the overlay stays hidden.
                if (oldSelectedIndex != newSelectedIndex) {
                    if (listener != null && (newSelectedIndex >= 0 && newSelectedIndex < LETTERS.length)) {
                        listener.onLetterChanged(LETTERS[newSelectedIndex]);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                        if (overlayView != null ) {
                            overlayView.setVisibility(VISIBLE);
                            overlayView.setText(LETTERS[newSelectedIndex]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != newSelectedIndex) {
                    if (listener != null && (newSelectedIndex >= 0 && newSelectedIndex < LETTERS.length)) {
                        listener.onLetterChanged(LETTERS[newSelectedIndex]);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                        if (overlayView != null ) {
                            overlayView.setVisibility(VISIBLE);
                            overlayView.setText(LETTERS[newSelectedIndex]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Resetting to -1 makes the next down on the same letter count as a change, so the
                // listener fires again.
                selectedIndex = -1;
                invalidate();
                if (overlayView != null) {
                    overlayView.setVisibility(GONE);
                }
                break;
        }
        // Returning true without calling super consumes every event, so touches never reach the
        // base view handling.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.letterChangedListener = listener;
    }

    public interface OnLetterChangedListener {

        void onLetterChanged(String letter);

    }
}
