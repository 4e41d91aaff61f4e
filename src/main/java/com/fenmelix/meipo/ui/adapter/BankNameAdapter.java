/*
 * Shows an array of bank names as plain text rows and reports a tap on a name to the
 * EventCallback, with that name's index as data.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;

public class BankNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private String[] names;
    private EventCallback listener;

    public BankNameAdapter(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setNames(String[] names) {
        this.names = names;
        // Setting the names also refreshes the whole list, so callers need no separate notify.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankNameViewHolder(inflater.inflate(R.layout.item_bankname, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankNameViewHolder vh = (BankNameViewHolder) holder;
        vh.name.setText(names[position]);
        ClickBinder.bindClickWithData(vh.name, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty and gives no rows.
        return names != null && names.length > 0 ? names.length : 0;
    }

    protected static class BankNameViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public BankNameViewHolder(View view) {
            super(view);
            // The inflated item_bankname root is used directly as the TextView, so that layout's
            // root must be a TextView or this cast throws ClassCastException.
            name = (TextView) view;
        }
    }
}
