/*
 * Base for fragments that show a paged list with pull to refresh and load on scroll. bindListeners
 * wraps the swipe layout and list in a RefreshController, lets the subclass set the list up, then
 * adds the scroll listener that asks for the next page. loadPage tracks pageIndex and loadingMore
 * and calls the subclass's requestPage. Results come back through onSuccess or onError, and
 * handleItems replaces or extends items before renderItems draws them.
 */
package com.fenmelix.meipo.ui.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.EndlessScrollListener;
import com.fenmelix.meipo.ui.base.LazyFragment;
import com.fenmelix.meipo.ui.view.RefreshController;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshListFragment<T> extends LazyFragment
    implements SwipeRefreshLayout.OnRefreshListener {

  SwipeRefreshLayout swipeRefresh;
  GloriousRecyclerView recyclerView;
  RefreshController stateView;
  RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
  EndlessScrollListener loadMoreListener;

  /**
   * Shared with subclasses: loadingMore tells whether the current request is a next-page load, and
   * pageIndex is rolled back when that load fails or comes back empty.
   */
  List<T> items = new ArrayList<>();
  int pageIndex = 1;
  boolean loadingMore = false;
  boolean retryable = true;
  boolean hasData;
  boolean isLastPage;

  @Override protected int getLayoutId() {
    return R.layout.public_swipe_recyclerview;
  }

  @Override protected void initViews(View contentView, Bundle savedInstanceState) {
    swipeRefresh = contentView.findViewById(R.id.public_recyclerview_srl);
    recyclerView = contentView.findViewById(R.id.public_recyclerview_rv);
  }

  @Override
  public void bindListeners() {
    // stateView must exist before setUpList, which subclasses use to set up the list on it.
    stateView = new RefreshController(getActivity());
    stateView.setup(swipeRefresh, recyclerView);
    setUpList();

    loadMoreListener = new EndlessScrollListener(true) {
      @Override public void onLoadMore() {
        // Skipped while refreshing, so a next-page load never starts during a refresh.
        if (!stateView.isRefreshing()) {
          loadPage(true);
        }
      }
    };
    stateView.addScrollListener(loadMoreListener);
  }

  abstract void setUpList();

  @Override public void onRefresh() {
    loadingMore = false;
    loadMoreListener.setEnabled(true);
    loadPage(false);
  }

  @Override public void onStart(String tag) {
    stateView.setRefreshing(true);
  }

  @Override public void onComplete(String tag) {
    stateView.stopRefreshing();
  }

  @Override public void onError(String tag, final String code, String message) {
    if(isAdded()) {
      if (!loadingMore) {
        showEmpty();
      } else {
        // Undoes the increment made in loadPage, so the next scroll asks for the same page again.
        pageIndex--;
        showToast(message);
      }
    }
  }

  @Override public void onSuccess(String tag, final Object result) {
    if(isAdded()) {
      List<T> items = (List<T>) result;
      handleItems(items);
    }
  }

  @SuppressWarnings("unchecked")
  private void handleItems(List<T> items) {
        // An empty next page rolls back the counter, stops load on scroll and redraws the current
        // list as the last page. An empty first page shows the empty view instead.
        if (items == null || items.isEmpty()) {
          if (!loadingMore) {
            showEmpty();
          } else {
            pageIndex--;
            loadMoreListener.setEnabled(false);
            isLastPage = true;
            displayItems(this.items, hasData, isLastPage);
          }
          return;
        }

        // fewer than a full page of 10 means nothing more to load
        if (items.size() < 10) {
          loadMoreListener.setEnabled(false);
          // Example: page 1 with 7 items disables loading more but keeps isLastPage false, while
          // page 3 with 4 items is appended and marks the last page.
          if (loadingMore) {
            isLastPage = true;
          } else {
            isLastPage = false;
          }
        } else {
          isLastPage = false;
        }

        if (loadingMore) {
          this.items.addAll(items);
        } else {
          // A refresh keeps the result list itself, so later pages are added into that same list.
          this.items = items;
        }

        displayItems(this.items, hasData, isLastPage);
      }


  @Override public void onEvent(int id, Object object) {
    if (id == R.id.public_empty_view) {
      onRefresh();
    }
  }

  /**
   * A refresh resets to page 1 and re-enables loading more; loadMore moves on to the next page.
   */
  public void loadPage(boolean loadMore) {
    loadingMore = loadMore;
    if (loadMore) {
      pageIndex++;
    } else {
      pageIndex = 1;
      loadMoreListener.setEnabled(true);
    }
    requestPage(pageIndex);
  }

  abstract void requestPage(int page);

  public void showList() {
    stateView.setEmptyVisibility(View.GONE);
    stateView.setRefreshVisibility(View.VISIBLE);
  }

  public void displayItems(final List<T> items, boolean isNewData,
                           boolean isLastPage) {
    renderItems(items, isNewData, isLastPage);
    stateView.setEmptyVisibility(View.GONE);
    stateView.setRefreshVisibility(View.VISIBLE);
  }

  abstract void renderItems(List<T> items, boolean isNewData, boolean isLastPage);

  private void showEmpty() {
          // Clears the shown items and shows the empty view; tapping it reaches onEvent as
          // public_empty_view, which refreshes.
          if (items != null && !items.isEmpty()) {
            items.clear();
          }
          stateView.showEmptyView(0 , getString(R.string.no_data), retryable);
          stateView.bindEmptyCallback(this);
        }
}
