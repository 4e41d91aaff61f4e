/*
 * Displays a list of TrialProcess items in a RecyclerView. Each row is inflated from
 * item_trial_process and shows the item's title and intr text. The data arrives through
 * setProcesses, which stores the caller's list reference and redraws every row.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.TrialProcess;

import java.util.List;

public class TrialProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setProcesses is called; getItemCount counts null as empty.
     */
    private List<TrialProcess> processes;


    public TrialProcessAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setProcesses(List<TrialProcess> processes) {
        this.processes = processes;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_trial_process, parent, false);
        return new TrialProcessHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, which is 0 while processes is null or
        // empty.
        TrialProcess trialProcess = processes.get(position);
        // Every row is created as a TrialProcessHolder, so this cast matches what
        // onCreateViewHolder returns.
        TrialProcessHolder trialProcessHolder = (TrialProcessHolder) holder;
        trialProcessHolder.titleView.setText(trialProcess.getTitle());
        trialProcessHolder.introView.setText(trialProcess.getIntr());
    }



    @Override
    public int getItemCount() {
        if (processes != null && !processes.isEmpty()) {
            return processes.size();
        }
        return 0;
    }

    protected static class TrialProcessHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView introView;

        public TrialProcessHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_trial_process_title);
            introView = view.findViewById(R.id.item_trial_process_intr);
        }
    }
}
