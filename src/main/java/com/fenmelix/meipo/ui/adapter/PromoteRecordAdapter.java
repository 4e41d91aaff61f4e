/*
 * Lists PromoteRecord rows, each with a phone line, an optional hint, a status label, an action
 * button and a date. Two switches steer binding: maskMode, passed together with the list to
 * setRecords, selects a masked-number row with hint, status and button hidden; modeType, fixed in
 * the constructor, decides whether the record's auth flag is checked before its status. Only the
 * button reports clicks, passing the row position to the EventCallback. setRecords does not
 * notify, so the caller refreshes the adapter.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.PromoteRecord;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.List;

/**
 * @desc: 推广记录的适配器
 */
public class PromoteRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts at 0, so rows are shown unmasked until setRecords passes 1; any value other than 1
     * means unmasked.
     */
    private int maskMode = 0;
    private LayoutInflater inflater;
    private List<PromoteRecord> records;
    private EventCallback listener;
    /**
     * Only the value 1 enables the auth check in onBindViewHolder; every other value takes the
     * plain status path.
     */
    private int modeType;

    public PromoteRecordAdapter(Context context, int modeType, EventCallback listener) {
        this.context = context;
        this.modeType = modeType;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * maskMode applies to every row of this list, not per record.
     */
    public void setRecords(int maskMode, List<PromoteRecord> records) {
        this.maskMode = maskMode;
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromoteRecordHolder(inflater.inflate(R.layout.item_promote_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromoteRecord record = records.get(position);
        PromoteRecordHolder pHolder = (PromoteRecordHolder) holder;
        String mobile = record.getMobile();

        if (maskMode == 1) {
            // show only the first three and last four digits of the number
            String mobile1 = mobile.substring(0, 3);
            // The indexes assume an 11-character number: characters 0 to 2 and 7 to 10 are kept,
            // e.g. 12345678901 gives 123 and 8901 for promote_record_mobile; substring(7, 11)
            // needs at least 11 characters.
            String mobile2 = mobile.substring(7, 11);
            pHolder.mobile.setText(UiUtils.getFormattedString(R.string.promote_record_mobile, mobile1, mobile2));

            // All three views are hidden in masked mode; the unmasked branch shows hint and status
            // again and sets the button by status, so a recycled row does not keep the masked
            // layout.
            pHolder.hint.setVisibility(View.GONE);
            pHolder.status.setVisibility(View.GONE);
            pHolder.button.setVisibility(View.GONE);
        } else {
            // Unmasked rows show the full number together with the record's name.
            pHolder.mobile.setText(UiUtils.getFormattedString(R.string.promote_record_mobile1, mobile, record.getName()));
            pHolder.hint.setVisibility(View.VISIBLE);
            pHolder.status.setVisibility(View.VISIBLE);


            // With modeType 1, auth 1 overrides everything else: the row shows
            // promote_record_hint3, record_status5 and a visible record_status6 button, regardless
            // of isReceive or status.
            if (modeType == 1) {
                if (record.getAuth() == 1) {
                    pHolder.hint.setText(R.string.promote_record_hint3);
                    pHolder.status.setText(context.getString(R.string.record_status5));
                    pHolder.button.setText(context.getString(R.string.record_status6));
                    pHolder.button.setVisibility(View.VISIBLE);
                } else {
                    // isReceive 1 picks promote_record_hint2; any other value picks
                    // promote_record_hint1.
                    if (record.getIsReceive() == 1) {
                        pHolder.hint.setText(R.string.promote_record_hint2);
                    } else {
                        pHolder.hint.setText(R.string.promote_record_hint1);
                    }

                    // Statuses 1 and 3 show the button as record_stop or record_start; 2 and 4
                    // make it INVISIBLE, which keeps its space in the layout; any other value
                    // leaves the status text and button as last bound.
                    int status = record.getStatus();
                    if (status == 1) {
                        pHolder.status.setText(context.getString(R.string.record_status1));
                        pHolder.button.setText(context.getString(R.string.record_stop));
                        pHolder.button.setVisibility(View.VISIBLE);
                    } else if (status == 2) {
                        pHolder.status.setText(context.getString(R.string.record_status2));
                        pHolder.button.setVisibility(View.INVISIBLE);
                    } else if (status == 3) {
                        pHolder.status.setText(context.getString(R.string.record_status3));
                        pHolder.button.setText(context.getString(R.string.record_start));
                        pHolder.button.setVisibility(View.VISIBLE);
                    } else if (status == 4) {
                        pHolder.status.setText(context.getString(R.string.record_status4));
                        pHolder.button.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Any modeType other than 1 skips the auth check and uses the same isReceive and
                // status mapping as the non-auth case above.
                if (record.getIsReceive() == 1) {
                    pHolder.hint.setText(R.string.promote_record_hint2);
                } else {
                    pHolder.hint.setText(R.string.promote_record_hint1);
                }

                int status = record.getStatus();
                if (status == 1) {
                    pHolder.status.setText(context.getString(R.string.record_status1));
                    pHolder.button.setText(context.getString(R.string.record_stop));
                    pHolder.button.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    pHolder.status.setText(context.getString(R.string.record_status2));
                    pHolder.button.setVisibility(View.INVISIBLE);
                } else if (status == 3) {
                    pHolder.status.setText(context.getString(R.string.record_status3));
                    pHolder.button.setText(context.getString(R.string.record_start));
                    pHolder.button.setVisibility(View.VISIBLE);
                } else if (status == 4) {
                    pHolder.status.setText(context.getString(R.string.record_status4));
                    pHolder.button.setVisibility(View.INVISIBLE);
                }
            }
        }

        pHolder.date.setText(record.getDate());

        // Only the button reports taps; the rest of the row has no click binding.
        ClickBinder.bindClickWithData(pHolder.button, listener, position);
    }

    @Override
    public int getItemCount() {
        if (records == null || records.isEmpty()) return 0;
        return records.size();
    }

    protected static class PromoteRecordHolder extends RecyclerView.ViewHolder {
        TextView mobile;
        TextView hint;
        TextView status;
        TextView button;
        TextView date;

        public PromoteRecordHolder(View view) {
            super(view);
            mobile = view.findViewById(R.id.activity_promote_record_mobile);
            hint = view.findViewById(R.id.activity_promote_record_hint);
            status = view.findViewById(R.id.activity_promote_record_status);
            button = view.findViewById(R.id.activity_promote_record_btn);
            date = view.findViewById(R.id.activity_promote_record_date);

            // Button styling does not depend on the record, so it is applied once per holder.
            ViewStyleUtils.applyStyle(button, R.dimen.margin_1, R.color.color_dcdcdc, 0, 0);
        }
    }
}
