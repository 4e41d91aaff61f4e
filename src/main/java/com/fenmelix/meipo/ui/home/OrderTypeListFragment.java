/*
 * Shows the paged order list for one fixed order type read from the "orderType" argument, with a
 * hint banner as its header row, and maps row clicks to actions by order status. Requests, tags
 * and bus handlers follow HomeOrderListFragment, but there is no start-order step, and a
 * successful cancel removes the row and posts code 205 with 9 so a list of type 9 is marked stale.
 * Every registered instance receives each bus post, so the handlers filter by orderType, and
 * cancelOrder sends its request only from the visible instance. Stale lists reload in onVisible
 * when needRefresh is set.
 */
package com.fenmelix.meipo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Order;
import com.fenmelix.meipo.bean.rxcode.OrderType;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.OrderListRequest;
import com.fenmelix.meipo.request.PairQuery;
import com.fenmelix.meipo.request.TokenQuery;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.OrderAdapter;
import com.fenmelix.meipo.ui.activity.CompleteOperationActivity;
import com.fenmelix.meipo.ui.activity.EvaluateActivity;
import com.fenmelix.meipo.ui.activity.OrderDetailActivity;
import com.fenmelix.meipo.ui.dialog.CancelOrderDialog;
import com.fenmelix.meipo.ui.dialog.QqGroupDialog;
import com.fenmelix.meipo.ui.view.MyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTypeListFragment extends RefreshListFragment<Order> {

    OrderListRequest orderRequest;
    String requestTag = "orderList";

    int orderType;
    Map<String, String> orderQuery;
    /**
     * Set by bus handlers for this type and consumed in onVisible.
     */
    boolean needRefresh;

    TokenQuery deleteOrderRequest;
    String deleteOrderTag;

    PairQuery cancelOrderRequest;
    String cancelOrderTag;

    /**
     * Index of the last clicked row, or -1 before any; replies and bus handlers edit the item at
     * this index.
     */
    int selectedPosition;

    public OrderTypeListFragment() {
        orderType = 0;
        orderQuery = new HashMap<>();
        needRefresh = false;

        deleteOrderTag = "deleteOrder";
        cancelOrderTag = "cancelOrder";

        selectedPosition = -1;
    }

    @Override
    void setUpList() {
        RxBus.getDefault().register(this);
        // A missing bundle or key leaves the type at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("orderType");
        }
        retryable = false;

        stateView.initList(this, new LinearLayoutManager(getActivity()));
        OrientedDividerDecoration itemDecoration = new OrientedDividerDecoration(getActivity(), OrientedDividerDecoration.MODE_VERTICAL,
                SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        stateView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {
        // Cleared because this first load already fetches fresh data.
        needRefresh = false;
        adapter = new OrderAdapter(getActivity(), orderType, this);
        stateView.setAdapter(adapter);

        MyTextView myTextView = new MyTextView(getActivity());
        myTextView.setPaddingDimen(R.dimen.margin_12, R.dimen.margin_12, R.dimen.margin_12, R.dimen.margin_12);
        myTextView.setTextColorTv(R.color.color_de5039);
        myTextView.setTextSizeTv(R.dimen.text_size_12);
        // Types 4 and 10 get the alternate hint text.
        if (orderType == 4 || orderType == 10) {
            myTextView.setText(R.string.order_header_hint1);
        } else {
            myTextView.setText(R.string.order_header_hint);
        }
        ViewStyleUtils.applyStyle(myTextView, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        // The banner is added as a header row inside the list, so it takes RecyclerView layout
        // params with fixed dimen margins.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.leftMargin = SystemUtil.getDimenPixelOffset(R.dimen.margin_15);
        params.topMargin = SystemUtil.getDimenPixelOffset(R.dimen.margin_8);
        params.rightMargin = SystemUtil.getDimenPixelOffset(R.dimen.margin_14);
        params.bottomMargin = SystemUtil.getDimenPixelOffset(R.dimen.margin_11);
        myTextView.setLayoutParams(params);
        stateView.addHeader(myTextView);

        loadPage(false);
    }

    @Override
    protected void onVisible() {
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
    }

    @Override
    void requestPage(int page) {
        if (orderRequest == null) {
            // Created once and reused; each call overwrites the page, size and type keys of the
            // shared map.
            orderRequest = new OrderListRequest(requestTag, this);
        }
        orderQuery.put("page", Integer.toString(page));
        orderQuery.put("size", Integer.toString(10));
        orderQuery.put("type", Integer.toString(orderType));
        orderRequest.query(orderQuery, true);
    }

    @Override
    void renderItems(List<Order> items, boolean isNewData, boolean isLastPage) {
        ((OrderAdapter) adapter).setOrders(items);
        recyclerView.notifyDataChanged();
    }

    @Override
    protected void onHidden() {

    }

    @Override
    public void onError(String tag, String errorNo, String errorMsg) {
        // Replies can arrive after detachment; isAdded keeps them from touching views then.
        if (isAdded()) {
            if (TextUtils.equals(tag, deleteOrderTag)
                    || TextUtils.equals(tag, cancelOrderTag)) {
                showToast(errorMsg);
            } else {
                super.onError(tag, errorNo, errorMsg);
            }
        }
    }
    @Override
    public void onSuccess(String tag, Object result) {
        if (isAdded()) {
            if (TextUtils.equals(tag, deleteOrderTag)) {
                //删除
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    showToast(R.string.delete_suc);
                    items.remove(selectedPosition);
                    recyclerView.notifyDataChanged();
                }
            } else if (TextUtils.equals(tag, cancelOrderTag)) {
                // Unlike the home list, a cancelled order leaves this list, and the toast shows
                // even if the index no longer fits.
                showToast(R.string.cancel_suc);
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    items.remove(selectedPosition);
                    recyclerView.notifyDataChanged();
                }

                // Any registered list of type 9 then sets needRefresh in refreshOrder.
                RxBus.getDefault().post(205, 9);
            } else {
                super.onSuccess(tag, result);
            }
        }
    }

    @Override
    public void onEvent(int actionId, Object data) {
        //按订单状态处理点击
        if (data == null || items == null || items.isEmpty()) return;
        // data is the clicked row's index, kept for the dialog and bus replies that follow.
        selectedPosition = (int) data;
        Order currentOrder = items.get(selectedPosition);
        switch (actionId) {
            case R.id.item_order_cl:
                // Opens details without the operate-flag check used on the home list.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("tabType", orderType);
                intent.putExtra("orderId", currentOrder.getOrderId());
                startActivity(intent);
                break;
            case R.id.item_order_goods_btn1:
                // Status 1 opens the cancel dialog with code 208; 2 opens
                // CompleteOperationActivity without a curStatus extra; 5, 6 and 14 open
                // EvaluateActivity; 9 and 11 send a delete; 15 opens the QQ group dialog.
                int status = currentOrder.getStatus();
                if (status == 1) {
                    new CancelOrderDialog(getActivity(), 208).show();
                } else if (status == 2) {
                    Intent intent1 = new Intent(getActivity(), CompleteOperationActivity.class);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    intent1.putExtra("orderType", currentOrder.getOrderType());
                    startActivity(intent1);
                } else if (status == 5 || status == 6 || status == 14) {
                    Intent intent1 = new Intent(getActivity(), EvaluateActivity.class);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    startActivity(intent1);
                } else if (status == 9 || status == 11) {
                    //删除
                    if (deleteOrderRequest == null) {
                        deleteOrderRequest = new TokenQuery(deleteOrderTag, this);
                    }
                    deleteOrderRequest.query(currentOrder.getOrderId(), true);
                } else if (status == 15) {
                    new QqGroupDialog(getActivity(), YueKeApplication.getSystemConfig().getQq()).showDialog();
                }
                break;
            case R.id.item_order_goods_btn2:
                // Status 2, 6 or 15 opens the QQ group dialog; 14 opens details; other statuses do
                // nothing.
                int status1 = currentOrder.getStatus();
                if (status1 == 2 || status1 == 6 || status1 == 15) {
                    new QqGroupDialog(getActivity(), YueKeApplication.getSystemConfig().getQq()).showDialog();
                } else if (status1 == 14) {
                    Intent intent1 = new Intent(getActivity(), OrderDetailActivity.class);
                    intent1.putExtra("tabType", orderType);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    startActivity(intent1);
                }
                break;
        }
    }

    @RxSubscribe(code = 205, observeOnThread = EventThread.MAIN)
    public void refreshOrder(int tab) {
        // Only marks the list stale; the reload waits for onVisible.
        if (orderType == tab) {
            needRefresh = true;
        }
    }

    @RxSubscribe(code = 206, observeOnThread = EventThread.MAIN)
    public void completeOperation(OrderType order) {
        // If the event matches this type and a row is selected, types 0 and 2 keep the row with
        // its new status and others remove it; any listed refresh type equal to orderType then
        // marks the list stale.
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            if (orderType == 0 || orderType == 2) {
                //当前tab更新
                items.get(selectedPosition).setStatus(order.getCurOrderStatus());
                recyclerView.notifyDataChanged();
            } else {
                //当前tab删除
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    items.remove(selectedPosition);
                    recyclerView.notifyDataChanged();
                }
            }
        }
        //所有Tab刷新
        for (int type : order.getRefreshOrderType()) {
            if (orderType == type) {
                needRefresh = true;
            }
        }
    }

    @RxSubscribe(code = 207, observeOnThread = EventThread.MAIN)
    public void evaluate(OrderType order) {
        // Same pattern as completeOperation, but only types 0 and 5 keep the row.
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            if (orderType == 0 || orderType == 5) {
                //当前tab更新
                items.get(selectedPosition).setStatus(order.getCurOrderStatus());
                recyclerView.notifyDataChanged();
            } else {
                //删除
                items.remove(selectedPosition);
                recyclerView.notifyDataChanged();
            }
        }
        //所有Tab刷新
        for (int type : order.getRefreshOrderType()) {
            if (orderType == type) {
                needRefresh = true;
            }
        }
    }

    @RxSubscribe(code = 209, observeOnThread = EventThread.MAIN)
    public void detailCancelOrder(OrderType order) {
        // Only type 0 keeps the row with its new status; every other matching type drops it.
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            if (orderType == 0) {
                //当前tab更新
                items.get(selectedPosition).setStatus(order.getCurOrderStatus());
                recyclerView.notifyDataChanged();
            } else {
                //删除
                items.remove(selectedPosition);
                recyclerView.notifyDataChanged();
            }
        }
        //所有Tab刷新
        for (int type : order.getRefreshOrderType()) {
            if (orderType == type) {
                needRefresh = true;
            }
        }
    }

    @RxSubscribe(code = 208, observeOnThread = EventThread.MAIN)
    public void cancelOrder(String cancelReason) {
        // Only the tab on screen, whose row opened the dialog, cancels its order.
        if (getUserVisibleHint() && selectedPosition != -1 && items != null && selectedPosition < items.size()) {
            // Created once; its reply is handled under cancelOrderTag, which removes the row and
            // posts code 205.
            if (cancelOrderRequest == null) {
                cancelOrderRequest = new PairQuery(cancelOrderTag, this);
            }
            cancelOrderRequest.query(items.get(selectedPosition).getOrderId(), cancelReason, true);
        }
    }

    @RxSubscribe(code = 210, observeOnThread = EventThread.MAIN)
    public void deleteOrder(OrderType order){
        // Removes the selected row whenever the event's type matches, then marks listed types
        // stale.
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            //当前tab删除
            items.remove(selectedPosition);
            recyclerView.notifyDataChanged();
        }
        //所有Tab刷新
        for (int type : order.getRefreshOrderType()) {
            if (orderType == type) {
                needRefresh = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no bus post reaches a destroyed fragment.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
