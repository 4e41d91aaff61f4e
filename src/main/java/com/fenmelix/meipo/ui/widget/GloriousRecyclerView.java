/*
 * A RecyclerView that wraps any adapter it is given in an inner adapter that adds an optional
 * header row and an optional empty-state row. The header, when set, is always position 0 and
 * shifts wrapped positions by one. The empty row appears only when there is no header and the
 * wrapped adapter has no items, so an empty list shows at most one of the two. The header and
 * empty-view methods compare the row count before and after changing a field to pick the narrowest
 * notification, and they use the wrapper, so setAdapter with a non-null adapter must run first.
 */
package com.fenmelix.meipo.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenmelix.meipo.view.EndlessScrollListener;

public class GloriousRecyclerView extends RecyclerView {

    /**
     * The wrapper actually attached to the RecyclerView; it is null until setAdapter receives a
     * non-null adapter.
     */
    private HeaderFooterAdapter adapter;

    private View headerView;
    private View emptyView;

    public GloriousRecyclerView(Context context) {
        this(context, null);
    }

    public GloriousRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GloriousRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeader(View headerView) {
        // A second header is ignored while one is set, so removeHeader must come first.
        if(headerView != null && this.headerView == null) {
            int count = adapter.getItemCount();
            this.headerView = headerView;
            // Over a shown empty row the header takes that row's place, so the count stays.
            if (adapter.getItemCount() == count) {
                adapter.notifyItemChanged(0);
            } else {
                adapter.notifyItemInserted(0);
            }
        }
    }
    public void removeHeader() {
        if (this.headerView != null) {
            int count = adapter.getItemCount();
            this.headerView = null;
            // With an empty view set and no items, the empty row takes the header's place.
            if (adapter.getItemCount() == count) {
                adapter.notifyItemChanged(0);
            } else {
                adapter.notifyItemRemoved(0);
            }
        }
    }

    /**
     * Setting the view can add the empty row or change what it shows depending on the current
     * counts, so the whole list is refreshed rather than one row.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        adapter.notifyDataSetChanged();
    }

    public void removeEmptyView() {
        if (emptyView != null) {
            int count = adapter.getItemCount();
            emptyView = null;
            // A row is removed only if the empty row was shown.
            if (adapter.getItemCount() < count) {
                adapter.notifyItemRemoved(0);
            }
        }
    }

    /**
     * A null listener is ignored; otherwise it is added alongside any scroll listeners already
     * attached.
     */
    public void setLoadMoreListener(EndlessScrollListener scrollListener) {
        if(scrollListener != null) {
            addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            // The caller's adapter is wrapped, and the RecyclerView itself only ever sees the
            // wrapper.
            this.adapter = new HeaderFooterAdapter(adapter);
        }
        super.setAdapter(this.adapter);
    }

    /**
     * Refreshes every row of the wrapper, including the header and the empty row, and does nothing
     * before an adapter is set.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private int findLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) getLayoutManager();

            int[] lastPositions = new int[manager.getSpanCount()];
            manager.findLastVisibleItemPositions(lastPositions);
            position = findMaxValue(lastPositions);
        } else {
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private int findMaxValue(int[] arr) {
        int max = 0;
        for (int value : arr) {
            max = Math.max(max, value);
        }
        return max;
    }

    private class HeaderFooterAdapter extends Adapter<ViewHolder> {

        private Adapter wrappedAdapter;

        /**
         * View types reserved by the wrapper. A wrapped adapter that uses 1 or 3 as its own type
         * would get the header or empty holder and skip binding.
         */
        private int typeNormal = 0;
        private int typeHeader = 1;
        private int typeEmpty  = 3;

        public HeaderFooterAdapter(Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == typeHeader) {
                return new FixedViewHolder(headerView);
            } else if(viewType == typeEmpty) {
                return new FixedViewHolder(emptyView);
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Header and empty rows hold fixed views, so nothing is bound to them.
            if (type == typeHeader || type == typeEmpty) {
                return;
            }
            // With a header, adapter position 3 maps to wrapped position 2.
            position = toWrappedPosition(position);
            wrappedAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // For example, 5 items plus a header give 6 rows; no items and no header but an empty
            // view give 1; no items with both a header and an empty view also give 1, the header
            // alone.
            int count = wrappedAdapter.getItemCount();
            if (headerView != null) {
                count++;
            }
            if(emptyView != null && count == 0) {
                count++;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header whenever one exists; otherwise, with an empty view and no
            // wrapped items, the only row is the empty row.
            if (headerView != null && position == 0) {
                return typeHeader;
            } else if(headerView == null && emptyView != null && wrappedAdapter.getItemCount() == 0) {
                return typeEmpty;
            }
            // Every other row defers to the wrapped adapter at the shifted position.
            return wrappedAdapter.getItemViewType(toWrappedPosition(position));
        }

        private int toWrappedPosition(int position) {
            if (headerView != null) {
                position--;
            }
            return position;
        }

        private int getLastPosition(){
            return getItemCount() - 1;
        }

        class FixedViewHolder extends ViewHolder {

            FixedViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
