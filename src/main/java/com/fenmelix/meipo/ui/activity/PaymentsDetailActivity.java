/*
 * Shows a two-tab detail list in which the selected tab decides which loader fetches pages: tab 0
 * uses PaymentsLoader and every other tab uses PagedMapQuery. Both loaders are created once in
 * setupTabs and report back under different tags, and renderData hands all results to the same
 * PaymentsDetailAdapter. Switching tabs changes currentTab and then reloads through onRefresh.
 */
package com.fenmelix.meipo.ui.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.PaymentsDetail;
import com.fenmelix.meipo.bean.TabEntity;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.PaymentsLoader;
import com.fenmelix.meipo.request.PagedMapQuery;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.ui.adapter.PaymentsDetailAdapter;
import com.fenmelix.meipo.ui.base.BaseTabListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出明细
 *
 */
public class PaymentsDetailActivity extends BaseTabListActivity<PaymentsDetail> {
    PaymentsLoader loader;
    PagedMapQuery coinLoader;
    String paymentsTag = "promoteRecord";
    String coinTag = "coinDetail";

    @Override
    public void setupTabs() {
        title.setTitleTv(getString(R.string.account_item3));
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        String[] tabName = getResources().getStringArray(R.array.payments_tab);
        // Only two tabs are created, from the first two entries of payments_tab, so that array
        // needs at least two entries.
        mTabEntities.add(new TabEntity(tabName[0], 0, 0));
        mTabEntities.add(new TabEntity(tabName[1], 0, 0));
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        stateLayout.initList(this, mLinearLayoutManager);
        OrientedDividerDecoration divider = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_VERTICAL, SystemUtil.getDimenPixelOffset(R.dimen.margin_8), UiUtils.getColor(R.color.color_f9f9f9));
        stateLayout.addItemDecoration(divider);
        adapter = new PaymentsDetailAdapter(this);
        stateLayout.setAdapter(adapter);
        loader = new PaymentsLoader(paymentsTag, this);
        coinLoader = new PagedMapQuery(coinTag, this);
    }

    @Override
    public void requestData(int pageIndex) {
        // currentTab, set by onTabSelect, picks the source; any value other than 0 goes to the
        // coin loader.
        if (currentTab == 0) {
            loader.loadPage(pageIndex, 10, true);
        } else {
            coinLoader.loadPage(pageIndex, 10, true);
        }
    }

    @Override
    public void renderData(List<PaymentsDetail> data, boolean refresh, boolean hasMoreFlag) {
        ((PaymentsDetailAdapter) adapter).setDetails(data);
        recyclerView.notifyDataChanged();
    }

    @Override
    public void onTabSelect(int position) {
        // A tab switch during a refresh is ignored and currentTab keeps its old value, so the
        // running refresh keeps its source.
        if (isRefreshing) {
            return;
        }
        currentTab = position;
        // onRefresh is called after currentTab changes, so that requestData sees the new tab.
        onRefresh();
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }
}
