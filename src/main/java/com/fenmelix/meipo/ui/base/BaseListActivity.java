package com.fenmelix.meipo.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.RefreshController;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled swipe-to-refresh list paged from 1 with 10 items per page. A subclass builds its
 * adapter in setupAdapter (wiring stateLayout.initList to this), sends page requests in
 * requestData, and draws dataList in renderData. Any successful response is taken as a page of T.
 */
public abstract class BaseListActivity<T> extends BaseRequestActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected PublicTitle title;
    protected RefreshController stateLayout;
    protected GloriousRecyclerView recyclerView;
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * The rows shown: the first page's list itself, with later pages appended to it.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * When false, an empty or failed first page leaves the list as it is instead of showing the
     * empty view. A failed later page is a toast.
     */
    protected boolean showEmptyTip = true;
    protected EndlessScrollListener loadMoreHelper;
    protected boolean isRefreshing;
    /**
     * Set once a page comes back short or empty.
     */
    protected boolean noMoreData;
    protected int pageIndex = 1;
    /**
     * Whether the request in flight is a later page. onSuccess and onError read it to choose
     * between appending and replacing, and between a toast and the empty view.
     */
    boolean loadingMore;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        refreshLayout = findViewById(R.id.public_recyclerview_srl);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
    }

    @Override
    public void setupViews() {
        stateLayout = new RefreshController(this);
        stateLayout.setup(refreshLayout, recyclerView);
        loadMoreHelper = new EndlessScrollListener(true) {
            @Override
            public void onLoadMore() {
                // A load-more that arrives while a request is reported started is dropped.
                // isRefreshing is only set for requests that ask for onStart.
                if (!isRefreshing) {
                    loadPage(true);
                }
            }
        };
        stateLayout.addScrollListener(loadMoreHelper);
        setupAdapter();
        // The first page is asked for only after the subclass has built its adapter.
        loadPage(false);
    }

    public abstract void setupAdapter();

    public abstract void requestData(int pageIndex);

    public abstract void renderData(List<T> data, boolean refresh, boolean hasMore);

    /**
     * Called when the last page has come in.
     */
    public void onPageEnd(int pageIndex) {
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindClick(title.getLeftIv(), this);
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if (eventId == R.id.public_title_left) {
            finish();
        } else if (eventId == R.id.public_empty_view) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadPage(false);
    }

    void loadPage(boolean loadMore) {
        loadingMore = loadMore;
        if (loadMore) {
            // The page number is raised before the request. onError and an empty reply step it
            // back, so the same page is asked for again next time.
            pageIndex++;
        } else {
            pageIndex = 1;
            noMoreData = false;
            // A refresh turns load-more back on after endPages turned it off.
            loadMoreHelper.setEnabled(true);
        }
        requestData(pageIndex);
    }

    @Override
    public void onStart(String tag) {
        isRefreshing = true;
        stateLayout.setRefreshing(true);
    }

    @Override
    public void onComplete(String tag) {
        isRefreshing = false;
        stateLayout.stopRefreshing();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingMore) {
            pageIndex--;
            showToast(msg);
        } else {
            showEmpty();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String tag, Object result) {
        if (isFinishing()) {
            return;
        }
        List<T> items = (List<T>) result;
        if (items == null || items.isEmpty()) {
            if (loadingMore) {
                // The index goes back to the last page that held items before onPageEnd receives
                // it.
                pageIndex--;
                endPages();
            } else {
                showEmpty();
            }
            return;
        }
        // A short page is the last one, but its items are still shown. For example, 7 items end
        // the paging after they are drawn.
        if (items.size() < 10) {
            endPages();
        }
        if (loadingMore) {
            dataList.addAll(items);
        } else {
            // The response's own list object becomes dataList. Later pages are appended to that
            // object, and showEmpty clears it.
            dataList = items;
        }
        // refresh is true for page 1. hasMore turns false as soon as a short page has come.
        renderData(dataList, !loadingMore, !noMoreData);
    }

    private void endPages() {
        loadMoreHelper.setEnabled(false);
        noMoreData = true;
        onPageEnd(pageIndex);
    }

    private void showEmpty() {
        if (!showEmptyTip) {
            return;
        }
        // This also empties the list object that the last first-page reply handed over.
        dataList.clear();
        stateLayout.showEmptyView(0, getString(R.string.no_data), true);
        stateLayout.bindEmptyCallback(this);
    }
}
