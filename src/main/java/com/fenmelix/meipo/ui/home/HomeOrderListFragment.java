/*
 * Shows the home screen's paged order list for the type picked in an OrderHead header, and turns
 * row clicks into order actions chosen by each order's status. Page requests go through
 * OrderListRequest, while start, delete and cancel requests carry their own tags so onSuccess and
 * onError can tell replies apart; any other tag falls through to the RefreshListFragment base.
 * Dialogs and other screens answer over RxBus codes, and the handlers act on the row saved in
 * selectedPosition, so a row click must come before the reply it leads to. Bus events that make
 * the list stale set needRefresh, and the reload waits until the fragment is next visible.
 */
package com.fenmelix.meipo.ui.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Order;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.bean.rxcode.OrderType;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.OrderListRequest;
import com.fenmelix.meipo.request.PairQuery;
import com.fenmelix.meipo.request.StartOrderRequest;
import com.fenmelix.meipo.request.TokenQuery;
import com.fenmelix.meipo.util.PrefsStore;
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
import com.fenmelix.meipo.ui.dialog.ConfirmDialog;
import com.fenmelix.meipo.ui.dialog.QqGroupDialog;
import com.fenmelix.meipo.ui.view.OrderHead;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeOrderListFragment extends RefreshListFragment<Order> {

    OrderListRequest orderRequest;
    /**
     * Tag for page replies; a reply whose tag matches none of the three action tags is handled as
     * a page result.
     */
    String requestTag = "orderList";

    int orderType;
    Map<String, String> orderQuery;
    /**
     * Set by bus handlers when this type's list is stale and consumed in onVisible, so the reload
     * is deferred until the fragment is shown.
     */
    boolean needRefresh;

    StartOrderRequest startOrderRequest;
    String startOrderTag;

    TokenQuery deleteOrderRequest;
    String deleteOrderTag;

    PairQuery cancelOrderRequest;
    String cancelOrderTag;

    /**
     * Index of the last clicked row, or -1 before any click; action replies and bus handlers edit
     * the item at this index, so most of them first check it against items.size().
     */
    int selectedPosition;
    ConfirmDialog orderDialog;//开始接单

    OrderHead orderHead;

    /**
     * True until onLazyLoad runs; homeTabRefresh ignores tab resets before then.
     */
    boolean firstLoad;

    /**
     * Starts with order type 0, no row selected and no pending refresh; the tags are fixed strings
     * compared in the reply callbacks.
     */
    public HomeOrderListFragment() {
        orderQuery = new HashMap<>();
        needRefresh = false;
        startOrderTag = "startOrder";
        deleteOrderTag = "deleteOrder";
        cancelOrderTag = "cancelOrder";

        selectedPosition = -1;
        orderType = 0;
        firstLoad = true;
    }

    @Override
    void setUpList() {
        // Registered here and unregistered in onDestroy, so the @RxSubscribe methods get bus posts
        // for the fragment's lifetime.
        RxBus.getDefault().register(this);
        retryable = false;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        stateView.initList(this, linearLayoutManager);
        OrientedDividerDecoration itemDecoration = new OrientedDividerDecoration(getActivity(), OrientedDividerDecoration.MODE_VERTICAL,
                SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        stateView.addItemDecoration(itemDecoration);
        // Inflated without a parent; it is attached to the list only in onLazyLoad, after the
        // adapter exists.
        orderHead = (OrderHead) LayoutInflater.from(getActivity()).inflate(R.layout.view_order_head, null);
        // Code 233 is the one homeTab below subscribes to.
        orderHead.setHomeTabCode(233);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {
        // Cleared first so that later code-235 events may reset the header tab.
        firstLoad = false;
        // The adapter is built with the current orderType and this fragment as its callback
        // target.
        adapter = new OrderAdapter(getActivity(), orderType, this);
        stateView.setAdapter(adapter);
        if (orderHead != null) {
            stateView.addHeader(orderHead);
        }
        UserInfo userInfo = YueKeApplication.getUserInfo();
        if (userInfo != null) {
            // Puts the user's rate count on header tab 4.
            orderHead.showTabMsg(4, userInfo.getRateNum());
        }
        // A positive stored "ratenum" switches the header to tab 4 instead of loading, and is
        // reset to 0 so this happens once; for example, a stored 3 calls setCurTab(4), stores 0
        // and skips loadPage.
        int rateNum = (int) PrefsStore.get("ratenum", 0);
        if (rateNum > 0) {
            orderHead.setCurTab(4);
            PrefsStore.put("ratenum", 0);
        } else {
            loadPage(false);
        }
    }

    @Override
    protected void onVisible() {
        // The flag is cleared before onRefresh so a later visibility change does not reload a
        // second time.
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
    }

    @Override
    void requestPage(int page) {
        // Created once and reused; the query map is also reused, with its three keys overwritten
        // on every call.
        if (orderRequest == null) {
            orderRequest = new OrderListRequest(requestTag, this);
        }

        // Example: page 2 of type 3 sends page=2, size=10, type=3.
        orderQuery.put("page", Integer.toString(page));
        orderQuery.put("size", Integer.toString(10));
        orderQuery.put("type", Integer.toString(orderType));
        orderRequest.query(orderQuery, true);
    }

    @Override
    public void onError(String tag, String errorNo, String errorMsg) {
        // Replies can arrive after the fragment is detached; isAdded keeps them from touching
        // views or showing toasts then.
        if (isAdded()) {
            // Action failures only toast the server message and leave the list as it is; page
            // failures also end the header's refresh state and go to the base class.
            if (TextUtils.equals(tag, startOrderTag)
                    || TextUtils.equals(tag, deleteOrderTag)
                    || TextUtils.equals(tag, cancelOrderTag)) {
                showToast(errorMsg);
            } else {
                if (orderHead != null) {
                    orderHead.setHomeTabRefresh(false);
                }
                super.onError(tag, errorNo, errorMsg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (isAdded()) {
            if (TextUtils.equals(tag, startOrderTag)) {
                // A successful start sets operate flag 1 on the selected row, which lets onEvent
                // open that order's details.
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    items.get(selectedPosition).setOperateFlag(1);
                    recyclerView.notifyDataChanged();
                }
            } else if (TextUtils.equals(tag, deleteOrderTag)) {
                //删除
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    showToast(R.string.delete_suc);
                    // The row is removed locally rather than by reloading the page.
                    items.remove(selectedPosition);
                    recyclerView.notifyDataChanged();
                }
            } else if (TextUtils.equals(tag, cancelOrderTag)) {
                if (selectedPosition != -1 && selectedPosition < items.size()) {
                    showToast(R.string.cancel_suc);
                    // A cancelled order stays in this list, with its status set to 11.
                    items.get(selectedPosition).setStatus(11);
                    recyclerView.notifyDataChanged();
                }
            } else {
                if (orderHead != null) {
                    orderHead.setHomeTabRefresh(false);
                }
                super.onSuccess(tag, result);
            }
        }
    }

    /**
     * Hands the whole item list to the adapter and redraws; isNewData and isLastPage are not used.
     */
    @Override
    void renderItems(List<Order> items, boolean isNewData, boolean isLastPage) {
        ((OrderAdapter) adapter).setOrders(items);
        recyclerView.notifyDataChanged();
    }

    @Override
    protected void onHidden() {

    }

    @Override
    public void onEvent(int actionId, Object data) {
        //按订单状态处理点击
        if (data == null || items == null || items.isEmpty()) return;
        // data is the clicked row's index, kept so dialog and bus replies later act on the same
        // row.
        selectedPosition = (int) data;
        Order currentOrder = items.get(selectedPosition);
        int status = currentOrder.getStatus();
        switch (actionId) {
            case R.id.item_order_cl:
                // Orders with operate flag 0 cannot open their details; only a hint is shown.
                if (currentOrder.getOperateFlag() == 0) {
                    showToast(R.string.start_order_hint2);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("tabType", orderType);
                    intent.putExtra("orderId", currentOrder.getOrderId());
                    startActivity(intent);
                }
                break;
            // First button by status: 1 opens the cancel dialog with code 208; 2, 15, and 11 with
            // buyPicFlag 1 open CompleteOperationActivity with curStatus set to that status; 5, 6
            // and 14 open EvaluateActivity; 9, and 11 without the flag, send a delete request.
            case R.id.item_order_goods_btn1:
                if (status == 1) {
                    new CancelOrderDialog(getActivity(), 208).show();
                } else if (status == 2) {
                    Intent intent1 = new Intent(getActivity(), CompleteOperationActivity.class);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    intent1.putExtra("orderType", currentOrder.getOrderType());
                    intent1.putExtra("curStatus", 2);
                    startActivity(intent1);
                } else if (status == 5 || status == 6 || status == 14) {
                    Intent intent1 = new Intent(getActivity(), EvaluateActivity.class);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    startActivity(intent1);
                } else if (status == 9) {
                    //删除
                    if (deleteOrderRequest == null) {
                        deleteOrderRequest = new TokenQuery(deleteOrderTag, this);
                    }
                    // The reply comes back under deleteOrderTag, and onSuccess then removes the
                    // row at selectedPosition.
                    deleteOrderRequest.query(currentOrder.getOrderId(), true);
                } else if (status == 15) {
                    Intent intent1 = new Intent(getActivity(), CompleteOperationActivity.class);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    intent1.putExtra("orderType", currentOrder.getOrderType());
                    intent1.putExtra("curStatus", 15);
                    startActivity(intent1);
                } else if (status == 11) {
                    if (currentOrder.getBuyPicFlag() == 1) {
                        Intent intent1 = new Intent(getActivity(), CompleteOperationActivity.class);
                        intent1.putExtra("orderId", currentOrder.getOrderId());
                        intent1.putExtra("orderType", currentOrder.getOrderType());
                        intent1.putExtra("curStatus", 11);
                        startActivity(intent1);
                    } else {
                        //删除
                        if (deleteOrderRequest == null) {
                            deleteOrderRequest = new TokenQuery(deleteOrderTag, this);
                        }
                        deleteOrderRequest.query(currentOrder.getOrderId(), true);
                    }
                }
                break;
            // Second button: status 1 with operate flag 0 asks to confirm starting the order; 2, 6
            // and 15 open the QQ group dialog; 14 opens details.
            case R.id.item_order_goods_btn2:
                if (status == 1 && currentOrder.getOperateFlag() == 0) {
                    // Built once and reused across clicks; its code 236 matches startOrder's
                    // subscription.
                    if (orderDialog == null) {
                        orderDialog = new ConfirmDialog(getActivity(), 236,
                                getString(R.string.start_order_hint), getString(R.string.dialog_cancel),
                                getString(R.string.start_order_hint1));
                    }
                    orderDialog.setPostOnCancel(true);
                    orderDialog.show();
                } else if (status == 2 || status == 6 || status == 15) {
                    new QqGroupDialog(getActivity(), YueKeApplication.getSystemConfig().getQq()).showDialog();
                } else if (status == 14) {
                    Intent intent1 = new Intent(getActivity(), OrderDetailActivity.class);
                    intent1.putExtra("tabType", orderType);
                    intent1.putExtra("orderId", currentOrder.getOrderId());
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Sends the start request for the row saved in selectedPosition; the reply under startOrderTag
     * sets that row's operate flag.
     */
    @RxSubscribe(code = 236, observeOnThread = EventThread.MAIN)
    public void startOrder(String jsonString) {
        if (startOrderRequest == null) {
            startOrderRequest = new StartOrderRequest(startOrderTag, this);
        }
        startOrderRequest.query(items.get(selectedPosition).getOrderId(), true);
    }

    @RxSubscribe(code = 235, observeOnThread = EventThread.MAIN)
    public void homeTabRefresh(int tab) {
        // Resets the header to tab 0 only after the first load, since before onLazyLoad the header
        // is not attached.
        if (!firstLoad) {
            orderHead.setCurTab(0);
        }
    }

    @RxSubscribe(code = 233, observeOnThread = EventThread.MAIN)
    public void homeTab(int type) {
        // The new type is stored before onRefresh so the reload requests pages of that type.
        orderType = type;
        onRefresh();
    }

    @RxSubscribe(code = 205, observeOnThread = EventThread.MAIN)
    public void refreshOrder(int tab) {
        // Only marks the list stale; the reload happens in onVisible.
        if (orderType == tab) {
            needRefresh = true;
        }
    }

    @RxSubscribe(code = 206, observeOnThread = EventThread.MAIN)
    public void completeOperation(OrderType order) {
        // If the event is for this list's type and a row is selected, types 0, 2 and 3 keep the
        // row with its new status and other types drop it; example: a type-1 list gets an event
        // for type 1, and the row is removed.
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            if (orderType == 0 || orderType == 2 || orderType == 3) {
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
        for (int orderType : order.getRefreshOrderType()) {
            if (this.orderType == orderType) {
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
        for (int orderType : order.getRefreshOrderType()) {
            if (this.orderType == orderType) {
                needRefresh = true;
            }
        }
    }

    @RxSubscribe(code = 209, observeOnThread = EventThread.MAIN)
    public void detailCancelOrder(OrderType order) {
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            // Only type 0 keeps the row with its new status; every other matching type drops it.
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
        for (int orderType : order.getRefreshOrderType()) {
            if (this.orderType == orderType) {
                needRefresh = true;
            }
        }
    }

    @RxSubscribe(code = 208, observeOnThread = EventThread.MAIN)
    public void cancelOrder(String cancelReason) {
        // Receives the reason from the cancel dialog opened with code 208 and sends it with the
        // selected order's id; the reply is handled under cancelOrderTag.
        if (selectedPosition != -1 && items != null && selectedPosition < items.size()) {
            if (cancelOrderRequest == null) {
                cancelOrderRequest = new PairQuery(cancelOrderTag, this);
            }
            cancelOrderRequest.query(items.get(selectedPosition).getOrderId(), cancelReason, true);
        }
    }

    @RxSubscribe(code = 210, observeOnThread = EventThread.MAIN)
    public void deleteOrder(OrderType order) {
        // Removes the selected row whenever the event's type matches, whatever that type is.
        if (orderType == order.getCurOrderType() && selectedPosition != -1
                && items != null && selectedPosition < items.size()) {
            //当前tab删除
            items.remove(selectedPosition);
            recyclerView.notifyDataChanged();
        }
        //所有Tab刷新
        for (int orderType : order.getRefreshOrderType()) {
            if (this.orderType == orderType) {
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
