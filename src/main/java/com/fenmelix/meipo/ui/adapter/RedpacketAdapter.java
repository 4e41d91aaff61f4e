/*
 * Shows a Redpacket list that mixes title rows and content rows: getItemViewType maps each bean's
 * type to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * the holder by checking its class. Bean type 1 becomes a title row, type 2 a mobile-and-amount
 * row, and any other type a blank placeholder view. There are no clicks, and setRedpackets stores
 * the list without notifying.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Redpacket;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;

import java.util.List;

/**
 * 红包适配器
 */

public class RedpacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_INVALID marks rows that get the placeholder; TYPE_TITLE and TYPE_CONTENT are view-type
     * ids, separate from the bean's own type codes 1 and 2.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_TITLE = 5;
    public static final int TYPE_CONTENT = 6;

    private final LayoutInflater inflater;
    private List<Redpacket> redpackets;

    public RedpacketAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRedpackets(List<Redpacket> redpackets) {
        this.redpackets = redpackets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is whatever getItemViewType returned for a position.
        if (viewType == TYPE_TITLE) {
            return new RedpacketTitleHolder(inflater.inflate(R.layout.item_redpacket_title, parent, false));
        }
        if (viewType == TYPE_CONTENT) {
            return new RedpacketContentHolder(inflater.inflate(R.layout.item_redpacket_content, parent, false));
        }
        // Any other type gets an empty row, which onBindViewHolder leaves untouched.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the bind against a null holder before any class check.
        if (holder == null) return;
        Redpacket redpacket;
        // Dispatching on the holder's class keeps binding in step with what onCreateViewHolder
        // built; a placeholder matches neither branch and stays blank.
        if (holder instanceof RedpacketTitleHolder) {
            RedpacketTitleHolder rHolder = (RedpacketTitleHolder) holder;
            redpacket = redpackets.get(position);
            rHolder.title.setText(redpacket.getTitle());

        } else if (holder instanceof RedpacketContentHolder) {
            RedpacketContentHolder rcHolder = (RedpacketContentHolder) holder;
            redpacket = redpackets.get(position);
            rcHolder.mobile.setText(redpacket.getMobile());
            // The amount is formatted by StringUtils.formatMoney, then inserted into the
            // redpacket_content resource.
            rcHolder.money.setText(UiUtils.getFormattedString(R.string.redpacket_content, StringUtils.formatMoney(redpacket.getMoney())));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no data getItemCount is 0, so this guard only returns TYPE_INVALID if someone asks
        // for a type directly.
        if (redpackets == null || redpackets.isEmpty()) return TYPE_INVALID;
        Redpacket redpacket = this.redpackets.get(position);
        int type = redpacket.getType();
        // Example: a bean of type 2 yields TYPE_CONTENT (6), which onCreateViewHolder turns into a
        // RedpacketContentHolder; type 3 yields TYPE_INVALID and a bare View.
        if (type == 1) {
            return TYPE_TITLE;
        } else if (type == 2) {
            return TYPE_CONTENT;
        }
        return TYPE_INVALID;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view-type and bind calls never index a missing list.
        if (redpackets == null || redpackets.size() <= 0) return 0;
        return redpackets.size();
    }

    protected static class RedpacketTitleHolder extends RecyclerView.ViewHolder {

        TextView title;

        public RedpacketTitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_redpacket_title_tv);
        }
    }

    protected static class RedpacketContentHolder extends RecyclerView.ViewHolder {

        TextView mobile;
        TextView money;

        public RedpacketContentHolder(View itemView) {
            super(itemView);
            mobile = itemView.findViewById(R.id.item_redpacket_content_mobile);
            money = itemView.findViewById(R.id.item_redpacket_content_money);
        }
    }

}
