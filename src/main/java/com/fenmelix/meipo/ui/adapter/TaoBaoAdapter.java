/*
 * Lists accounts as rows showing the platform label, the account name, and a status with an
 * optional action button or reason line. The platform decides the label and whether the check and
 * resubmit views show, and the mode passed at construction can hide resubmit on platform 1 rows.
 * The status then decides the status text, the button text and the reason line. Four views per row
 * report taps to the shared EventCallback with the row position as data. setTaoBaos only stores
 * the list, so the caller refreshes afterwards.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.List;

public class TaoBaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<TaoBao> taoBaos;
    private EventCallback listener;
    private int mode = 1; // 1:隐藏重新提交按钮

    public TaoBaoAdapter(Context context, int mode, EventCallback listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only, with no notify, so the caller must refresh the RecyclerView after
     * calling this.
     */
    public void setTaoBaos(List<TaoBao> taoBaos) {
        this.taoBaos = taoBaos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaoBaoViewHolder(inflater.inflate(R.layout.item_bind_taobao, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaoBao taoBao = taoBaos.get(position);
        TaoBaoViewHolder vh = (TaoBaoViewHolder) holder;
        vh.account.setText(taoBao.getAccount());
        int status = taoBao.getStatus();
        int platform = taoBao.getPlatform();

        // Platform 1 is the only platform that can show the check and resubmit views; platforms 2
        // and 3 hide both. Any other platform value leaves the label and these views as the layout
        // or the recycled holder last had them.
        if (platform == 1) {
            vh.platform.setText(R.string.add_taobao);
            vh.check.setVisibility(View.VISIBLE);
            // Mode 1 hides resubmit even on platform 1 rows, and any other mode value shows it.
            if (mode == 1) {
                vh.resubmit.setVisibility(View.GONE);
            } else {
                vh.resubmit.setVisibility(View.VISIBLE);
            }
        } else if (platform == 2) {
            vh.platform.setText(R.string.account_jd1);
            vh.check.setVisibility(View.GONE);
            vh.resubmit.setVisibility(View.GONE);
        } else if (platform == 3) {
            vh.platform.setText(R.string.account_pdd1);
            vh.check.setVisibility(View.GONE);
            vh.resubmit.setVisibility(View.GONE);
        }

        // Only status 1 shows the action button, and only status 2 shows the reason line. Other
        // values, such as 3, leave the status text and visibilities as they were from the last
        // bind.
        if (status == 1) {
            vh.status.setText(context.getString(R.string.bind_taobao_status1));
            // A lay_up of 0 gives the taobao_stop text, and any other value gives the taobao_start
            // text.
            if (taoBao.getLay_up() == 0) {
                vh.statusBtn.setText(context.getString(R.string.taobao_stop));
            } else {
                vh.statusBtn.setText(context.getString(R.string.taobao_start));
            }
            vh.statusBtn.setVisibility(View.VISIBLE);
            vh.statusWhy.setVisibility(View.GONE);
        } else if (status == 0) {
            vh.status.setText(context.getString(R.string.bind_taobao_status0));
            vh.statusBtn.setVisibility(View.GONE);
            vh.statusWhy.setVisibility(View.GONE);
        } else if (status == 2) {
            vh.status.setText(context.getString(R.string.bind_taobao_status2));
            vh.statusBtn.setVisibility(View.GONE);
            vh.statusWhy.setText(taoBao.getReason());
            vh.statusWhy.setVisibility(View.VISIBLE);
        }
        // All four views are bound on every row, even on rows where some are hidden; a GONE view
        // is not shown, so it cannot be tapped.
        ClickBinder.bindClickWithData(vh.cancel, listener, position);
        ClickBinder.bindClickWithData(vh.check, listener, position);
        ClickBinder.bindClickWithData(vh.statusBtn, listener, position);
        ClickBinder.bindClickWithData(vh.resubmit, listener, position);
    }

    @Override
    public int getItemCount() {
        return taoBaos != null && !taoBaos.isEmpty() ? taoBaos.size() : 0;
    }

    protected static class TaoBaoViewHolder extends RecyclerView.ViewHolder {
        TextView platform, account, status, statusWhy, cancel, statusBtn, check, resubmit;

        public TaoBaoViewHolder(View view) {
            super(view);
            platform = view.findViewById(R.id.item_bind_taobao_platform);
            account = view.findViewById(R.id.item_bind_taobao_account);
            status = view.findViewById(R.id.item_bind_taobao_status);
            statusWhy = view.findViewById(R.id.item_bind_taobao_status_why);
            statusBtn = view.findViewById(R.id.item_bind_taobao_status_btn);
            cancel = view.findViewById(R.id.item_bind_taobao_cancel);
            check = view.findViewById(R.id.item_bind_taobao_check);
            resubmit = view.findViewById(R.id.item_bind_taobao_resub);
            // The style is applied once, when the holder is built, so it holds for every row the
            // holder shows.
            ViewStyleUtils.applyStyle(statusBtn, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        }
    }
}
