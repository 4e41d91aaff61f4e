package com.fenmelix.meipo.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;

/**
 * A BaseListActivity with a row of tabs above the list (the subclass keeps currentTab and reloads
 * on a tab change) and a search row, hidden unless the subclass shows it. The search button's
 * click arrives in onEvent as activity_base_tab_search_btn.
 */
public abstract class BaseTabListActivity<T> extends BaseListActivity<T> implements OnTabSelectListener {

    protected CommonTabLayout tabLayout;
    protected int currentTab;
    protected View searchLayout;
    protected EditText searchInput;
    protected TextView searchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_tab_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // super finds the title, refresh layout and list, so this layout must also hold those ids.
        super.initViews(savedInstanceState);
        tabLayout = findViewById(R.id.activity_base_tab_layout);
        searchLayout = findViewById(R.id.activity_base_tab_search_layout);
        searchInput = findViewById(R.id.activity_base_tab_search_et);
        searchButton = findViewById(R.id.activity_base_tab_search_btn);
    }

    @Override
    public void setupAdapter() {
        // Tabs are built at the point where BaseListActivity builds the adapter: after the views
        // are found and before page 1 is requested.
        setupTabs();
    }

    /**
     * Sets up the tabs, the adapter and the loaders.
     */
    public abstract void setupTabs();

    /**
     * A tap on the tab already selected does nothing.
     */
    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The title's back button is bound by super; only the search button is added here.
        ClickBinder.bindClick(searchButton, this);
    }
}
