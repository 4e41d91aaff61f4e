/*
 * Lists accounts as rows showing the account name, a fixed platform label, and a status label and
 * hint chosen from the order status. The list is set by reference through setAccounts with no
 * notify, so the caller refreshes afterwards. The resubmit view of each row reports taps to the
 * shared EventCallback with the row position as data.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.AuthTaoBao;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.List;

public class AuthTaoBaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<AuthTaoBao> accounts;
    private EventCallback listener;

    public AuthTaoBaoAdapter(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only, so the RecyclerView shows the new list only after the caller
     * notifies it.
     */
    public void setAccounts(List<AuthTaoBao> accounts) {
        this.accounts = accounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthTaoBaoViewHolder(inflater.inflate(R.layout.item_authorize_taobao, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthTaoBaoViewHolder vh = (AuthTaoBaoViewHolder) holder;
        AuthTaoBao authTaoBao = accounts.get(position);
        vh.account.setText(authTaoBao.getAccount());
        // Status 0, 2, 3 and 4 each pick a label and a hint. Status 0 and 2 make resubmit visible,
        // and 3 and 4 hide it.
        int status = authTaoBao.getOrderStatus();
        // This platform label is the same for every row, whatever the account's status.
        vh.platform.setText(R.string.add_taobao);
        // A status other than 0, 2, 3 or 4, such as 1, matches no branch. The status text, hint
        // and resubmit visibility then stay as the layout set them or as the recycled holder last
        // had them.
        if (status == 0) {
            vh.statusText.setText(R.string.authorize_taobao_status3);
            vh.statusWhy.setText(R.string.taobao_order_hint1);
            vh.resubmit.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            vh.statusText.setText(R.string.authorize_taobao_status2);
            vh.statusWhy.setText(R.string.taobao_order_hint3);
            vh.resubmit.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            vh.statusText.setText(R.string.authorize_taobao_status4);
            vh.statusWhy.setText(R.string.taobao_order_hint4);
            vh.resubmit.setVisibility(View.GONE);
        } else if (status == 4) {
            vh.statusText.setText(R.string.authorize_taobao_status1);
            vh.statusWhy.setText(R.string.taobao_order_hint5);
            vh.resubmit.setVisibility(View.GONE);
        }
        // This is bound on every row whatever its status, but status 3 and 4 rows set resubmit to
        // GONE, so those rows show no resubmit view to tap.
        ClickBinder.bindClickWithData(vh.resubmit, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return accounts != null && !accounts.isEmpty() ? accounts.size() : 0;
    }

    protected static class AuthTaoBaoViewHolder extends RecyclerView.ViewHolder {
        TextView platform, account, statusText, statusWhy, resubmit;
        int statusCode;

        public AuthTaoBaoViewHolder(View view) {
            super(view);
            platform = view.findViewById(R.id.item_bind_taobao_platform);
            account = view.findViewById(R.id.item_bind_taobao_account);
            statusText = view.findViewById(R.id.item_bind_taobao_status);
            statusWhy = view.findViewById(R.id.item_bind_taobao_status_why);
            resubmit = view.findViewById(R.id.item_bind_taobao_resub);
            // The style is set once per holder rather than on each bind, so it holds for any row
            // the holder is reused for.
            ViewStyleUtils.applyStyle(resubmit, R.dimen.margin_1, R.color.color_eeeeee, 0, 0);
        }
    }
}
