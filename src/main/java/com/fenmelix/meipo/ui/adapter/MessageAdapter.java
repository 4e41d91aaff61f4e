/*
 * Lists Message items as rows showing title, a status label, content and date, with a tap anywhere
 * on the row reported to the EventCallback along with its position. setMessages keeps the list by
 * reference and does not notify, so the caller refreshes the adapter after supplying data. A null
 * or empty list shows no rows.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Message;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;

import java.util.List;

/**
 * @desc: 消息中心适配器
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept only to resolve the status strings at bind time.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private List<Message> messages;
    private EventCallback listener;

    public MessageAdapter(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(inflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        MessageHolder mHolder = (MessageHolder) holder;
        mHolder.title.setText(message.getTitle());

        // Status 1 picks message_status2; every other value, including 0 or an unknown code, falls
        // back to message_status1, so each bind sets the label and a recycled row never keeps an
        // old one.
        if (message.getStatus() == 1) {
            mHolder.status.setText(context.getString(R.string.message_status2));
        } else {
            mHolder.status.setText(context.getString(R.string.message_status1));
        }
        mHolder.content.setText(message.getContent());
        mHolder.date.setText(message.getDate());
        // Clicks are bound on the outer RelativeLayout, so a tap anywhere on the row reports this
        // position.
        ClickBinder.bindClickWithData(mHolder.layout, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row before
        // setMessages runs.
        if (messages == null || messages.size() <= 0) return 0;
        return messages.size();
    }

    protected static class MessageHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title;
        TextView status;
        TextView content;
        TextView date;

        public MessageHolder(View itemView) {
            super(itemView);
            // Each child view is looked up once per holder and reused on every rebind.
            layout = itemView.findViewById(R.id.item_message_layout);
            title = itemView.findViewById(R.id.item_message_title);
            status = itemView.findViewById(R.id.item_message_status);
            content = itemView.findViewById(R.id.item_message_content);
            date = itemView.findViewById(R.id.item_message_date);
        }
    }
}
