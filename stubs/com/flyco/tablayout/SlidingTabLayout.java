package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout (the library is not served here; its served
 * 3.0.0 build takes an AndroidX ViewPager): one tab per page of a support-library ViewPager,
 * titled by the adapter's page titles. Tapping a tab turns the pager to that page, and turning
 * the pager selects the tab.
 */
public class SlidingTabLayout extends BaseTabLayout implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the titles from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager has no adapter");
        }
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        setTabs(titles);
        showTab(viewPager.getCurrentItem());
    }

    @Override
    public void setCurrentTab(int position) {
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            // The pager reports the new page to onPageSelected, which selects the tab.
            viewPager.setCurrentItem(position);
        } else {
            super.setCurrentTab(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
