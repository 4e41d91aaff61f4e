/*
 * Calls onLoadMore when a RecyclerView comes to rest unable to scroll further down, as long as it
 * is enabled.
 */
package com.fenmelix.meipo.view;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener{

    private boolean enabled;

    public EndlessScrollListener(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(!enabled)
            return;

        //滚动停止且已无法继续向下滚动
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    public abstract void onLoadMore();
}
