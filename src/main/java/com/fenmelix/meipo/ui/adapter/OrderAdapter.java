/*
 * Renders Order rows: a platform label, the order number and date, a status label with up to three
 * action buttons chosen by status, and an ItemGoodsHorizontal goods block filled from the order's
 * picture, title, times, price and commission. The whole row and all three buttons report clicks
 * with the same row position to one EventCallback, so the callback tells them apart by the clicked
 * view. setOrders only stores the list, so the caller refreshes the adapter after supplying data.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Order;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.ui.view.ItemGoodsHorizontal;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.List;

/**
 * @desc: 订单列表适配器
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Order> orders;
    private int type;
    private EventCallback listener;

    public OrderAdapter(Context context, int type, EventCallback listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(inflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Order order = orders.get(position);
        OrderHolder oHolder = (OrderHolder) holder;
        // Only platforms 1, 2 and 3 set a label; any other value leaves the platform text
        // unchanged.
        int platform = order.getPlatform();

        if (platform == 1) {
            oHolder.platform.setText(R.string.add_taobao1);
        } else if (platform == 2) {
            oHolder.platform.setText(R.string.account_jd2);
        } else if (platform == 3) {
            oHolder.platform.setText(R.string.account_pdd2);
        }

        // Number and date go through the order_no and order_date resources rather than being shown
        // raw.
        oHolder.orderNumber.setText(UiUtils.getFormattedString(R.string.order_no, order.getOrderNum()));
        oHolder.orderDate.setText(UiUtils.getFormattedString(R.string.order_date, order.getOrderDate()));

        // Statuses other than 1, 2, 5, 6, 9, 11, 14 and 15 match no branch below, so the status
        // text and buttons keep their previous values.
        int status = order.getStatus();

        // Branch order matters: status 1 with operateFlag 0 is tested first and gets a second
        // button. Example: flag 0, status 1 gives order_status0 with order_btn3 and order_btn11;
        // flag 1, status 1 falls to the next branch and gives order_status1 with order_btn3 alone.
        if (order.getOperateFlag() == 0 && status == 1) {
            oHolder.status.setText(R.string.order_status0);
            oHolder.button1.setText(R.string.order_btn3);
            // Every branch sets button2 and button3 visibility explicitly, because a recycled
            // holder still carries the previous order's visibility.
            oHolder.button2.setVisibility(View.VISIBLE);
            oHolder.button2.setText(R.string.order_btn11);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 1) {
            oHolder.status.setText(R.string.order_status1);
            oHolder.button1.setText(R.string.order_btn3);
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 2) {
            oHolder.status.setText(R.string.order_status2);
            oHolder.button1.setText(R.string.order_btn9);
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 5) {
            oHolder.status.setText(R.string.order_status4);
            oHolder.button1.setText(R.string.order_btn5);
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 14) {
            oHolder.status.setText(R.string.order_status5);
            oHolder.button1.setText(R.string.order_btn5);
            oHolder.button2.setText(R.string.order_btn6);
            oHolder.button2.setVisibility(View.VISIBLE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 6) {
            oHolder.status.setText(R.string.order_status6);
            oHolder.button1.setText(R.string.order_btn9);
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 9) {
            oHolder.status.setText(R.string.order_status7);
            oHolder.button1.setText(R.string.order_btn8);
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 15) {
            oHolder.status.setText(R.string.order_status3);
            oHolder.button1.setText(R.string.order_btn13);
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        } else if (status == 11) {
            oHolder.status.setText(R.string.order_status8);
            if (order.getBuyPicFlag() == 1) {
                oHolder.button1.setText(R.string.order_btn12);
            } else {
                oHolder.button1.setText(R.string.order_btn8);
            }
            oHolder.button2.setVisibility(View.GONE);
            oHolder.button3.setVisibility(View.GONE);
        }

        // Gift orders (isGifts 1) show giftPic instead of the goods picture.
        if (order.getIsGifts() == 1) {
            oHolder.goods.setGoodsIv(order.getGiftPic());
        } else {
            oHolder.goods.setGoodsIv(order.getPicture());
        }

        String rateContent = order.getRateContent();
        String ratePic = order.getRatePic();
        // When the order has neither rate content nor a rate picture, buyTime is passed to
        // setTitle; otherwise the fixed value 3 takes its place.
        if (StringUtils.isBlank(rateContent) && StringUtils.isBlank(ratePic)) {
            oHolder.goods.setTitle(order.getOrderType(), order.getBuytime(), order.getTitle());
        } else {
            oHolder.goods.setTitle(order.getOrderType(), 3, order
                .getTitle());
        }

        oHolder.goods.setStartTimeTv(order.getOperateTime());
        oHolder.goods.setPriceTv(order.getPrice());
        oHolder.goods.setCommissionTv(order.getCommission());
        // Order type, confirm time, rate and confirm rate all go to setTypeTv together, which
        // picks what to show from them.
        oHolder.goods.setTypeTv(order.getOrderType(), order.getConfirmTime(), order.getRate(), order
            .getConfirmRate());

        // The row and all three buttons get the same position, including buttons hidden for this
        // status.
        ClickBinder.bindClickWithData(oHolder.layout, listener, position);
        ClickBinder.bindClickWithData(oHolder.button1, listener, position);
        ClickBinder.bindClickWithData(oHolder.button2, listener, position);
        ClickBinder.bindClickWithData(oHolder.button3, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs before setOrders.
        if (orders == null || orders.size() <= 0) return 0;
        return orders.size();
    }

    protected static class OrderHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layout;
        TextView orderNumber;
        TextView orderDate;
        TextView status;
        TextView cancelHint;
        ItemGoodsHorizontal goods;
        TextView platform;
        TextView button1;
        TextView button2;
        TextView button3;

        public OrderHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_order_cl);
            orderNumber = view.findViewById(R.id.item_order_numeral);
            orderDate = view.findViewById(R.id.item_order_date);
            status = view.findViewById(R.id.item_order_status);
            cancelHint = view.findViewById(R.id.item_order_cancel_hint);
            goods = view.findViewById(R.id.item_order_goods_rl);
            platform = view.findViewById(R.id.item_order_goods_platform);
            button1 = view.findViewById(R.id.item_order_goods_btn1);
            button2 = view.findViewById(R.id.item_order_goods_btn2);
            button3 = view.findViewById(R.id.item_order_goods_btn3);

            // Background and button styling do not depend on the order, so they are applied once
            // per holder instead of on every bind.
            goods.setBackgroundColor(UiUtils.getColor(R.color.color_f9f9f9));

            // button1 is styled with color_ec333c and buttons 2 and 3 with color_cccccc, all with
            // the same margin_1 and margin_2 dimensions.
            ViewStyleUtils.applyStyle(button1, R.dimen.margin_1, R.color.color_ec333c, R.dimen.margin_2, 0);
            ViewStyleUtils.applyStyle(button2, R.dimen.margin_1, R.color.color_cccccc, R.dimen.margin_2, 0);
            ViewStyleUtils.applyStyle(button3, R.dimen.margin_1, R.color.color_cccccc, R.dimen.margin_2, 0);
        }
    }
}
