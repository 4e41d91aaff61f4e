/*
 * Shows orders in a tab strip, with one OrderTypeListFragment per tab. Tab names come from the
 * order_tab string array. Each tab is paired by index with an order type from orderTypes, and both
 * are passed to the fragment as "catename" and "orderType". The intent's "item" extra selects the
 * tab shown first.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.base.BaseActivity;
import com.fenmelix.meipo.ui.home.OrderTypeListFragment;
import com.fenmelix.meipo.ui.pager.FragmentTabAdapter;
import com.fenmelix.meipo.ui.view.PublicTitle;

/**
 * 订单
 *
 */
public class OrderActivity extends BaseActivity {
    PublicTitle title;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    FragmentTabAdapter pagerAdapter;
    /**
     * Filled from R.array.order_tab in setupViews.
     */
    String[] tabNames;
    // 与tabNames一一对应
    int[] orderTypes = new int[]{0, 1, 2, 4, 10, 5, 3};
    // tab初始位置
    int initialItem = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected int getTitleBarLayoutId() {
        // Returns 0 instead of a layout id; the title view is looked up in activity_order itself.
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        tabLayout = findViewById(R.id.activity_order_tab_layout);
        viewPager = findViewById(R.id.activity_order_view_pager);
    }

    @Override
    public void setupViews() {
        // Registered here and unregistered in onDestroy.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            initialItem = intent.getIntExtra("item", 0);
        }
        title.setTitleTv(getString(R.string.order_title));
        pagerAdapter = new FragmentTabAdapter(this, getSupportFragmentManager(), viewPager);
        tabNames = getResources().getStringArray(R.array.order_tab);
        int len = tabNames.length;
        Bundle args;
        // orderTypes is indexed by tab position, so tab 3 gets type 4 and tab 6 gets type 3. For
        // the same reason, order_tab must not have more than seven entries.
        for (int i = 0; i < len; i++) {
            args = new Bundle();
            args.putString("catename", tabNames[i]);
            args.putInt("orderType", orderTypes[i]);
            pagerAdapter.addFragment(OrderTypeListFragment.class, args);
        }
        // The limit equals the tab count, so every page is kept once it is created instead of
        // being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(len);
        // Fragments are added before the pager is attached to the tab layout, and the starting tab
        // is set last.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(initialItem);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(title.getLeftIv(), this);
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        if (eventId == R.id.public_title_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
