/*
 * Lists TaoBao accounts, each showing its account text and a status label, and reports taps on a
 * row's FrameLayout container to the EventCallback with the row position. setTaoBaos calls
 * notifyDataSetChanged itself, so a new list is redrawn straight away; a null list shows no rows.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;

import java.util.List;

/**
 * @desc: 淘宝授权账号列表的适配器
 */
public class TaoBaoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept only to resolve the status strings at bind time.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private List<TaoBao> taoBaos;
    private EventCallback listener;

    public TaoBaoAdapter2(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setTaoBaos(List<TaoBao> taoBaos) {
        this.taoBaos = taoBaos;
        // A full refresh rebinds every visible row, since no per-item change information is
        // tracked.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaoBaoHolder(inflater.inflate(R.layout.item_sel_taobao, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaoBao taoBao = taoBaos.get(position);
        TaoBaoHolder tHolder = (TaoBaoHolder) holder;
        tHolder.account.setText(taoBao.getAccount());

        // Status 0, 1 and 2 map to bind_taobao_status0, 1 and 2; any other value sets no text and
        // leaves the label unchanged.
        int status = taoBao.getStatus();
        if (status == 1) {
            tHolder.status.setText(context.getString(R.string.bind_taobao_status1));
        } else if (status == 0) {
            tHolder.status.setText(context.getString(R.string.bind_taobao_status0));
        } else if (status == 2) {
            tHolder.status.setText(context.getString(R.string.bind_taobao_status2));
        }

        // Clicks are bound on the container, so a tap on it reports this row's position.
        ClickBinder.bindClickWithData(tHolder.container, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs before setTaoBaos.
        if (taoBaos == null || taoBaos.isEmpty()) return 0;
        return taoBaos.size();
    }


    protected static class TaoBaoHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        TextView account;
        TextView status;

        public TaoBaoHolder(View view) {
            super(view);
            container = view.findViewById(R.id.item_sel_taobao_fl);
            account = view.findViewById(R.id.item_sel_taobao_account);
            status = view.findViewById(R.id.item_sel_taobao_status);
        }
    }
}
