/*
 * Wraps a SwipeRefreshLayout and the GloriousRecyclerView inside it, so a screen can configure the
 * list, toggle the refresh spinner and show an empty-state row through one object. setup must run
 * before any method that uses the two views. Those views stay null until then, and only
 * setEmptyVisibility checks for null. showEmptyView must run before bindEmptyCallback, which binds
 * to the inflated view. The empty view is inflated once and then kept for the controller's
 * lifetime.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;

public class RefreshController {

    Context context;
    SwipeRefreshLayout refreshLayout;
    GloriousRecyclerView recyclerView;
    /**
     * Inflated on the first showEmptyView call and reused afterwards; it stays null until then.
     */
    View emptyView;

    public RefreshController(@NonNull Context ctx) {
        this.context = ctx;
    }

    public void setup(SwipeRefreshLayout refreshLayout, GloriousRecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    public void setRecyclerBackground(int resId) {
        recyclerView.setBackgroundColor(UiUtils.getColor(resId));
    }

    /**
     * setHasFixedSize(true) tells RecyclerView that adapter changes don't alter the recycler's own
     * size.
     */
    public void initList(SwipeRefreshLayout.OnRefreshListener refreshListener, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * The arguments are dimension resource ids, not pixels. Each is converted to a pixel offset
     * and then passed in setPadding's left, top, right, bottom order, which differs from this
     * method's parameter order.
     */
    public void setRecyclerPadding(int top, int left, int right, int bottom) {
        top = SystemUtil.getDimenPixelOffset(top);
        left = SystemUtil.getDimenPixelOffset(left);
        right = SystemUtil.getDimenPixelOffset(right);
        bottom = SystemUtil.getDimenPixelOffset(bottom);
        recyclerView.setPadding(left, top, right, bottom);
    }

    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Calls setRefreshing(false) only while the spinner is showing; otherwise it does nothing.
     */
    public void stopRefreshing() {
        if (isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Does nothing until showEmptyView has inflated the view.
     */
    public void setEmptyVisibility(int visibility){
        if(emptyView != null){
            emptyView.setVisibility(visibility);
        }
    }
    public void addHeader(View headerView) {
        recyclerView.addHeader(headerView);
    }

    public void showEmptyView(int layoutResId, String emptyText, boolean clearHeader) {
        if (emptyView == null) {
            // A layout id of 0 falls back to the shared empty layout. This branch runs only while
            // emptyView is null, so a different id on a later call is ignored and the first
            // inflated view is reused.
            layoutResId = layoutResId == 0 ? R.layout.public_empty_view : layoutResId;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against the recycler with attachToRoot false gives the view the recycler's
            // layout params without adding it; the wrapper adapter places it as a row.
            emptyView = inflater.inflate(layoutResId, recyclerView, false);
        }
        if (clearHeader) {
            recyclerView.removeHeader();
        }
        // A text empty view shows emptyText.
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
        // The wrapper adapter shows this view as the single row whenever the list has no items and
        // no header.
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Binds to the current emptyView, so call this after showEmptyView; a null callback is
     * ignored.
     */
    public void bindEmptyCallback(EventCallback callback) {
        if (callback != null) {
            ClickBinder.bindSlowClick(emptyView, callback);
        }
    }

    /**
     * Clears the recycler's empty row but keeps emptyView here, so a later showEmptyView reuses
     * it.
     */
    public void removeEmptyView() {
        recyclerView.removeEmptyView();
    }

    public void setRefreshVisibility(int visibility) {
        refreshLayout.setVisibility(visibility);
    }

    public void setRecyclerVisibility(int visibility) {
        recyclerView.setVisibility(visibility);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
