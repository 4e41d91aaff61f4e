package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;

/**
 * Stand-in for the app's own variant of FlycoTabLayout's SlidingTabLayout (neither is served
 * here): tabs from a title array with no pager, where choosing a tab, by a tap or by
 * setCurrentTab, tells the listener, and each tab can carry an unread-count badge.
 */
public class SlidingTabLayout1 extends BaseTabLayout {
    String[] titles = new String[0];

    public SlidingTabLayout1(Context context) {
        this(context, null);
    }

    public SlidingTabLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next notifyDataSetChanged().
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    /**
     * Rebuilds the tabs from the titles.
     */
    public void notifyDataSetChanged() {
        setTabs(titles);
    }

    /**
     * Shows count on the tab's badge, made the first time it is needed, to the right of the title.
     */
    public void showMsg(int position, int count) {
        RelativeLayout tab = (RelativeLayout) tabsContainer.getChildAt(position);
        MsgView badge = tab.findViewById(android.R.id.message);
        if (badge == null) {
            badge = new MsgView(getContext());
            badge.setId(android.R.id.message);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, android.R.id.text1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = (int) (2 * density);
            tab.addView(badge, lp);
        }
        UnreadMsgUtils.showNumber(badge, count);
    }
}
