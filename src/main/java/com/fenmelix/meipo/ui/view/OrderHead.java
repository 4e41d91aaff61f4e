/*
 * Header for the order screen with a title bar, a sliding tab strip of order filters loaded from
 * the order_tab array, and a hint line whose text depends on the selected order state. Selecting a
 * tab maps its position through tabCodes to an order state, updates the hint and posts that state
 * on RxBus under homeTabCode. It then ignores further selections until setHomeTabRefresh(false)
 * clears the refreshing flag. setHomeTabCode must run before the first selection, or the post goes
 * out with code 0.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout1;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

/**
 * 订单 模块 title
 */
public class OrderHead extends RelativeLayout implements OnTabSelectListener {

    PublicTitle title;//标题
    SlidingTabLayout1 orderTabIndicator;//订单过滤条
    TextView orderHint;//提示信息
    /**
     * While this is true, onTabSelect returns at once. It is set after each post and cleared only
     * through setHomeTabRefresh.
     */
    boolean refreshing;//命令是否已下达
    int homeTabCode;//RxBus 事件码
    /**
     * Indexed by tab position, so it needs at least as many entries as order_tab has titles. For
     * example, position 3 maps to state 4.
     */
    int[] tabCodes = {0, 1, 2, 4, 10, 5, 3};//各个tab对应的订单状态
    Context mContext;

    public OrderHead(Context context) {
        super(context);
        mContext = context;
    }

    public OrderHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public OrderHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.view_message_head_title);
        orderTabIndicator = findViewById(R.id.view_order_tab_layout);
        orderHint = findViewById(R.id.view_order_hint);
        title.setBackgroundResource(R.mipmap.nav_bg);
        title.setLeftDrawables(0, 0);
        title.setTitleTvColor(R.color.color_ffffff);
        title.setTitleTv(mContext.getString(R.string.order_title));
        String[] tabs = getResources().getStringArray(R.array.order_tab);
        orderTabIndicator.setTitles(tabs);
        orderTabIndicator.notifyDataSetChanged();
        orderTabIndicator.setOnTabSelectListener(this);
        // Starts with state 0, which takes the else branch of setHintTv and shows the formatted
        // hint.
        setHintTv(0);
        ViewStyleUtils.applyStyle(orderHint,
                R.dimen.margin_1, R.color.color_fbc880,
                R.dimen.margin_4, R.color.color_fcf0dd);
    }

    public void setCurTab(int curTab) {
        orderTabIndicator.setCurrentTab(curTab);
    }

    /**
     * A count of 0 or less does nothing, so a badge already shown on that tab stays until the
     * library clears it.
     */
    public void showTabMsg(int position, int count) {
        if (count > 0) {
            orderTabIndicator.showMsg(position, count);
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Drops the selection while an earlier request is still marked as refreshing.
        if (refreshing) {
            return;
        }
        // For example, position 4 gives state 10, which shows order_header_hint1 and posts 10.
        int orderState = tabCodes[position];
        setHintTv(orderState);
        RxBus.getDefault().post(homeTabCode, orderState);
        refreshing = true;
    }

    @Override
    public void onTabReselect(int position) {

    }

    public void setHintTv(int orderState) {
        // States 4 and 10 share the fixed hint. Every other state shows
        // goods_detail_operation_require_hint0 filled with the value from
        // YueKeApplication.getSystemConfig().getQq().
        if (orderState == 4 || orderState == 10) {
            orderHint.setText(R.string.order_header_hint1);
        } else {
            orderHint.setText(UiUtils.getFormattedString(R.string.goods_detail_operation_require_hint0,
                    new Object[]{YueKeApplication.getSystemConfig().getQq()}));
        }
    }


    public void setHomeTabCode(int code) {
        this.homeTabCode = code;
    }

    public void setHomeTabRefresh(boolean refresh) {
        refreshing = refresh;
    }
}
