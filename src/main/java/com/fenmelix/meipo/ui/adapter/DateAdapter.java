/*
 * Renders one month as a fixed grid of 42 day cells and highlights the selected day. setCalendar
 * flattens a row-by-row grid of day numbers into the flat cell array and records which year and
 * month the array holds. Binding then hides cells holding 0 or -1 and colours the cell that
 * matches the selected year, month and day. A tap on a day sends the listener the item_date_tv id
 * and a year-month-day string.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.EventCallback;

import java.util.Arrays;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The selected date is fixed at construction and nothing in this class changes it, so the
     * highlight moves only if other code sets these package-visible fields.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    EventCallback listener;
    private int year;
    private int month;
    /**
     * Holds six rows of seven cells, 42 in all. setCalendar throws ArrayIndexOutOfBoundsException
     * if the grid passed to it has more than 42 cells.
     */
    private int[] days = new int[28 + 14];
    private final Context context;
    private final LayoutInflater inflater;

    public DateAdapter(Context context, int selectedYear, int selectedMonth, int selectedDay, EventCallback listener) {
        this.context = context;
        this.selectedDay = selectedDay;
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Flattens the rows into days, row by row. For example, a 5×7 grid fills cells 0 to 34, and
     * cells 35 to 41 are blanked with 0.
     */
    public void setCalendar(int[][] days, int year, int month) {
        int k = 0;
        for (int i = 0; i < days.length; i++) {
            for (int j = 0; j < days[i].length; j++) {
                this.days[k] = days[i][j];
                k++;
            }
        }
        // Clears the tail so that a shorter month does not keep day numbers left over from the
        // month shown before.
        Arrays.fill(this.days, k, this.days.length, 0);
        this.year = year;
        this.month = month;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateViewHolder(inflater.inflate(R.layout.item_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        // INVISIBLE keeps the cell's space, so the hidden 0 and -1 cells still hold their places
        // and the real days stay under the right columns.
        if (days[position] == 0) {
            dateViewHolder.dayText.setVisibility(View.INVISIBLE);
        } else if (days[position] == -1) {
            dateViewHolder.dayText.setVisibility(View.INVISIBLE);
        } else {
            dateViewHolder.dayText.setVisibility(View.VISIBLE);
        }
        if (year == selectedYear && month == selectedMonth && selectedDay == days[position]) {
            dateViewHolder.dayText.setTextColor(context.getResources().getColor(R.color.color_ff546a));
        } else {
            dateViewHolder.dayText.setTextColor(context.getResources().getColor(R.color.color_000000));
        }
        dateViewHolder.dayText.setText(days[position] + "");
        dateViewHolder.dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Month and day are not zero-padded, so month 3 and day 5 give a string ending in
                // -3-5.
                listener.onEvent(R.id.item_date_tv, year + "-" + month + "-" + days[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always 42, whatever the month, so the grid never changes size.
        return days.length;
    }


    protected static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        public DateViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.item_date_tv);
        }
    }
}
