/*
 * Displays PaymentsDetail rows with a formatted number, status text, title type, an amount whose
 * format depends on the payment type, a remark and a date. It has no click handling. setDetails
 * stores the list without notifying, so the caller refreshes the adapter, and a null or empty list
 * yields zero rows.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.PaymentsDetail;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;

import java.util.List;

/**
 * @desc: 收支明细的适配器
 */
public class PaymentsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from setDetails; position indexes it directly in onBindViewHolder.
     */
    private List<PaymentsDetail> details;
    private final LayoutInflater inflater;

    public PaymentsDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDetails(List<PaymentsDetail> details) {
        this.details = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentsDetailHolder(inflater.inflate(R.layout.item_payments_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position stays below details.size() because getItemCount reports that size.
        PaymentsDetail detail = details.get(position);
        PaymentsDetailHolder pdHolder = (PaymentsDetailHolder) holder;
        pdHolder.number.setText(UiUtils.getFormattedString(R.string.payments_no, detail.getPaymentsNo()));
        // Status and title type are shown as the raw strings from the bean.
        pdHolder.status.setText(detail.getStatus());
        pdHolder.type.setText(detail.getTitleType());

        // Only paymentsType 2 selects the money_jian format; any other value, including 0 or an
        // unknown code, selects money_add.
        final int paymentsType = detail.getPaymentsType();
        // The amount is formatted once by StringUtils.formatMoney, then wrapped in whichever
        // format resource is chosen below.
        final String money = StringUtils.formatMoney(detail.getMoney());
        String value;

        if (paymentsType == 2) {
            value = UiUtils.getFormattedString(R.string.money_jian, money);
        } else {
            value = UiUtils.getFormattedString(R.string.money_add, money);
        }
        pdHolder.money.setText(value);
        // The remark is wrapped in the payments_remark resource rather than shown raw.
        pdHolder.remark.setText(UiUtils.getFormattedString(R.string.payments_remark, detail.getRemark()));
        pdHolder.date.setText(detail.getDate());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binding happens before setDetails.
        if (details == null || details.isEmpty()) return 0;
        return details.size();
    }


    protected static class PaymentsDetailHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView status;
        TextView type;
        TextView money;
        TextView remark;
        TextView date;

        /**
         * Each child view is looked up once per holder and reused on every rebind.
         */
        public PaymentsDetailHolder(View view) {
            super(view);
            number = view.findViewById(R.id.item_payments_detail_no);
            status = view.findViewById(R.id.item_payments_detail_status);
            type = view.findViewById(R.id.item_payments_detail_type);
            money = view.findViewById(R.id.item_payments_detail_money);
            remark = view.findViewById(R.id.item_payments_detail_remark);
            date = view.findViewById(R.id.item_payments_detail_date);
        }
    }
}
