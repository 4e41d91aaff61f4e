/*
 * A ViewPager for image pages whose drag check defers to children implementing ScrollableChild,
 * while other views use the pager's standard check.
 */
package com.fenmelix.meipo.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class TouchImageViewPager extends ViewPager {

    public TouchImageViewPager(Context context) {
        super(context);
    }

    public TouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lets a scrollable image child consume horizontal drags before the pager pages.
    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        // dx is the finger's movement, so it is negated into a scroll direction: a drag to the
        // right (positive dx) asks whether the child can scroll toward its left.
        if (view instanceof ScrollableChild)
            return ((ScrollableChild) view).canScrollHorizontal(-dx);
        return super.canScroll(view, checkV, dx, x, y);
    }



}
