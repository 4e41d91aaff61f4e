/*
 * Shows a fixed array of strings as dialog rows and reports a tap on any row to the EventCallback
 * with its index as data. When highlightFirst is set, rows 0 and 1 get their own colour and text
 * size and every other row is reset, so recycled holders do not carry the special style onto other
 * rows.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.UiUtils;

public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private EventCallback listener;
    private String[] items;
    private boolean highlightFirst = false; // 第一个和第二个item特殊处理

    public StringListAdapter(Context context, String[] items, boolean highlightFirst, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.highlightFirst = highlightFirst;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringViewHolder(inflater.inflate(R.layout.item_dialog_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StringViewHolder vh = (StringViewHolder) holder;
        vh.text.setText(items[position]);
        // With highlightFirst false, no colour or size is set here, so each row keeps whatever the
        // layout gives it.
        if (highlightFirst) {
            if (position == 0) {
                vh.text.setTextColor(UiUtils.getColor(R.color.color_999999));
                // getDimension returns pixels, hence COMPLEX_UNIT_PX here, while the reset below
                // gives 15 in sp units directly.
                vh.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_12));
            } else if (position == 1) {
                vh.text.setTextColor(UiUtils.getColor(R.color.color_e31414));
                vh.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_15));
            } else {
                // A recycled holder of row 0 or 1 goes back to the layout's colour and size.
                vh.text.setTextColor(UiUtils.getColor(R.color.color_333333));
                vh.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
        ClickBinder.bindClickWithData(vh.text, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty array gives no rows, and items cannot change after construction because
        // there is no setter.
        return items != null && items.length != 0 ? items.length : 0;
    }

    protected static class StringViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public StringViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.item_dialog_recyclerview);
        }
    }
}
