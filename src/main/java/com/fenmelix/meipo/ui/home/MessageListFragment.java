/*
 * Shows a paged message list under a MessageHead header whose current tab selects the message
 * type, and opens a message's detail screen on tap. Pages are fetched through MessageApi, and
 * replies go to the RefreshListFragment base after the header is attached and its refresh state
 * cleared. A header tab switch on bus code 230 reloads the list. Code 221 marks the last opened
 * message with status 1 and lowers the user's stored message count by one.
 */
package com.fenmelix.meipo.ui.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Message;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.MessageApi;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.MessageAdapter;
import com.fenmelix.meipo.ui.activity.MessageDetailActivity;
import com.fenmelix.meipo.ui.view.MessageHead;

import java.util.List;

public class MessageListFragment extends RefreshListFragment<Message> {

    MessageApi messageRequest;
    String requestTag = "promoteRecord";
    MessageHead messageHead;
    /**
     * Index of the last opened message, or -1 before any; readMessage updates that row.
     */
    int selectedPosition = -1;

    @Override
    void setUpList() {
        RxBus.getDefault().register(this);
        retryable = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        stateView.initList(this, linearLayoutManager);
        OrientedDividerDecoration itemDecoration = new OrientedDividerDecoration(getActivity(), OrientedDividerDecoration.MODE_VERTICAL,
                SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        stateView.addItemDecoration(itemDecoration);
        // Inflated without a parent; it is added to the list when each reply arrives.
        messageHead = (MessageHead) LayoutInflater.from(getActivity()).inflate(R.layout.view_message_head, null);
        messageHead.setHomeTabCode(230);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {
        adapter = new MessageAdapter(getActivity(), this);
        stateView.setAdapter(adapter);
        // The request object is created here, so requestPage relies on onLazyLoad having run
        // first.
        messageRequest = new MessageApi(requestTag, this);

        loadPage(false);
    }

    @Override
    void requestPage(int page) {
        // Header tab 2 asks for type 1 and every other tab for type 2; for example, tab 0 gives
        // type 2.
        int type = 0;
        if (messageHead.getHomeCurTab() == 2) {
            type = 1;
        } else {
            type = 2;
        }
        int size = 10;
        String showTips = "";
        boolean isGetWipeMsg = true;
        // Always 10 per page, with an empty showTips and isGetWipeMsg set to true.
        messageRequest.query(page, size, type, showTips, isGetWipeMsg);
    }

    @Override
    public void onError(String tag, String errorNo, String errorMsg) {
        if (isAdded()) {
            // The header is attached and its refresh state cleared on errors as well as successes,
            // before the base class handles the reply.
            if (messageHead != null) {
                stateView.addHeader(messageHead);
            }
            if (messageHead != null) {
                messageHead.clearRefresh();
            }
            super.onError(tag, errorNo, errorMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (isAdded()) {
            if (messageHead != null) {
                stateView.addHeader(messageHead);
            }
            if (messageHead != null) {
                messageHead.clearRefresh();
            }
            super.onSuccess(tag, result);
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    void renderItems(List<Message> items, boolean isNewData, boolean isLastPage) {
        ((MessageAdapter) adapter).setMessages(items);
        recyclerView.notifyDataChanged();
    }

    @Override
    protected void onHidden() {

    }

    @Override
    public void onEvent(int actionId, Object data) {
        switch (actionId) {
            case R.id.item_message_layout:
                // Taps on an empty list are ignored; data is the tapped row's index, kept for
                // readMessage.
                if (items == null || items.isEmpty()) return;
                selectedPosition = (int) data;
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                // The Message itself is passed as an Intent extra.
                intent.putExtra("message", items.get(selectedPosition));
                startActivity(intent);
                break;
            default:
                // Other actions go to the base class.
                super.onEvent(actionId, data);
                break;
        }
    }

    @RxSubscribe(code = 230, observeOnThread = EventThread.MAIN)
    public void homeTab(int tab) {
        onRefresh();
    }

    @RxSubscribe(code = 221, observeOnThread = EventThread.MAIN)
    public void readMessage(String jsonString) {
        if (selectedPosition != -1 && selectedPosition < items.size()) {
            items.get(selectedPosition).setStatus(1);
            recyclerView.notifyDataChanged();
            //减一
            UserInfo userInfo = YueKeApplication.getUserInfo();
            // Lowered only while positive, so the count never goes below 0, and it is saved back
            // through setUserInfo.
            if (userInfo != null && userInfo.getMessageNum() > 0) {
                userInfo.setMessageNum(userInfo.getMessageNum() - 1);
                YueKeApplication.setUserInfo(userInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
