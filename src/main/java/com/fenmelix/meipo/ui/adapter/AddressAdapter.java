/*
 * Shows a list of Address records as rows. Each row has a title formatted from the consignee and
 * mobile, and a one-line address below it. The caller hands in the list through setAddresses and
 * must then refresh the RecyclerView itself, because the setter only swaps the reference. Taps on
 * the row layout and on its delete view both go to the one EventCallback given at construction,
 * bound with the row position as data.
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
import com.fenmelix.meipo.bean.Address;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Address> addresses;
    private EventCallback listener;

    public AddressAdapter(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, with no copy and no notify, so changes to it appear
     * only after the adapter is told the data changed.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Address address = addresses.get(position);
        AddressViewHolder vh = (AddressViewHolder) holder;
        vh.title.setText(UiUtils.getFormattedString(R.string.myaddress_title1, address.getConsignee(), address.getMobile()));
        // The four parts are joined with no separator, and Java string concatenation turns a null
        // part into the text null.
        vh.content.setText(address.getProvince() + address.getCity() + address.getArea() + address.getStreet());
        ClickBinder.bindClickWithData(vh.delete, listener, position);
        ClickBinder.bindClickWithData(vh.layout, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show before setAddresses is called.
        return addresses != null && addresses.size() > 0 ? addresses.size() : 0;
    }

    protected static class AddressViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title, content, delete;

        public AddressViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_address_layout);
            title = view.findViewById(R.id.item_message_title);
            content = view.findViewById(R.id.item_message_content);
            delete = view.findViewById(R.id.item_message_dele);
            // The style is applied once, when the holder is built, so it carries over to every row
            // that the holder is reused for.
            ViewStyleUtils.applyStyle(delete, R.dimen.margin_1, R.color.color_eeeeee, R.dimen.margin_4, 0);
        }
    }
}
