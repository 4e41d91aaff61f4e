/*
 * This stub passes attrs only to HorizontalScrollView, so none of FlycoTabLayout's tl_ attributes
 * for text colours and sizes, indicator style, tab padding and equal spacing apply. The colours,
 * the 12dp padding and the equal-width tabs are fixed. The indicator jumps to the chosen tab
 * without animating.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Shared part of the FlycoTabLayout stand-ins (the library is not served here): a row of tabs
 * made in code, each a RelativeLayout holding its title TextView (android.R.id.text1), that share
 * the width when they fit and scroll sideways when they do not. The current tab's title is
 * coloured and underlined; tapping another tab selects it, tapping the current one reselects it.
 */
abstract class BaseTabLayout extends HorizontalScrollView {
    static final int SELECTED_COLOR = Color.parseColor("#FF5A3C");
    static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    final LinearLayout tabsContainer;
    final Paint indicatorPaint = new Paint();
    final float density;
    int currentTab;
    int[] selectedIcons;
    int[] unselectedIcons;
    OnTabSelectListener listener;

    BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Selects the tab and tells the listener, as a tap on it does.
     */
    public void setCurrentTab(int position) {
        showTab(position);
        // Calling the listener here goes beyond FlycoTabLayout, whose setCurrentTab changes the
        // selection without calling onTabSelect. There, only a tap on a tab calls onTabSelect.
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    void showTab(int position) {
        currentTab = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    /**
     * Replaces the tabs with one per title; the current tab stays where it was if it still exists.
     */
    void setTabs(String[] titles) {
        tabsContainer.removeAllViews();
        int padding = (int) (12 * density);
        for (int i = 0; i < titles.length; i++) {
            RelativeLayout tab = new RelativeLayout(getContext());
            tab.setPadding(padding, 0, padding, 0);
            TextView title = new TextView(getContext());
            title.setId(android.R.id.text1);
            title.setText(titles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tab.addView(title, lp);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            setCurrentTab(position);
        }
    }

    void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == currentTab;
            TextView title = tabsContainer.getChildAt(i).findViewById(android.R.id.text1);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            if (selectedIcons != null && i < selectedIcons.length) {
                int icon = selected ? selectedIcons[i] : unselectedIcons[i];
                title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * density, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
