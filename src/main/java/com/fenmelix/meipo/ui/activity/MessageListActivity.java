/*
 * Shows the message center as a paged list. BaseListActivity drives paging through requestData and
 * hands the results to renderData, which passes them to MessageAdapter. Tapping an item remembers
 * its position and opens MessageDetailActivity with that message. When an RxBus event with code
 * 221 arrives, the remembered item gets status 1 and the message count on the application's user
 * info goes down by one. RxBus registration happens in setupAdapter and is undone in onDestroy.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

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
import com.fenmelix.meipo.ui.base.BaseListActivity;

import java.util.List;

/**
 * 消息中心
 *
 */
public class MessageListActivity extends BaseListActivity<Message> {
    MessageApi messageApi;
    String requestTag = "promoteRecord";
    /**
     * Index into dataList of the last opened message. It stays -1 until an item is tapped, and
     * while it is -1 readMessage does nothing.
     */
    int selectedPosition = -1;

    @Override
    public void setupAdapter() {
        // Registering here is what lets readMessage receive its code 221 events; onDestroy
        // unregisters to balance it.
        RxBus.getDefault().register(this);
        title.setTitleTv(getString(R.string.message_title));
        stateLayout.setRecyclerBackground(R.color.color_ffffff);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        stateLayout.initList(this, mLinearLayoutManager);
        OrientedDividerDecoration divider = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_VERTICAL, SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        stateLayout.addItemDecoration(divider);
        adapter = new MessageAdapter(this, this);
        stateLayout.setAdapter(adapter);
        messageApi = new MessageApi(requestTag, this);
    }

    @Override
    public void onEvent(int id, Object obj) {
        if (id == R.id.item_message_layout) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            // The event payload is the tapped adapter position, kept so that readMessage can
            // update the same entry later.
            selectedPosition = (int) obj;
            Intent intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("message", dataList.get(selectedPosition));
            startActivity(intent);
        } else {
            super.onEvent(id, obj);
        }
    }

    @Override
    public void requestData(int pageIndex) {
        messageApi.query(pageIndex, 10, 1, "", true);
    }

    @Override
    public void renderData(List<Message> data, boolean refresh, boolean hasMoreFlag) {
        ((MessageAdapter) adapter).setMessages(data);
        recyclerView.notifyDataChanged();
    }

    @RxSubscribe(code = 221, observeOnThread = EventThread.MAIN)
    public void readMessage(String message) {
        // Events that arrive before any message has been opened find -1 here and are ignored.
        if (selectedPosition != -1) {
            dataList.get(selectedPosition).setStatus(1);
            recyclerView.notifyDataChanged();
            UserInfo userInfo = YueKeApplication.getUserInfo();
            // Decrements only when the count is positive, so it never goes below zero: 3 becomes
            // 2, and 0 stays 0.
            if (userInfo != null && userInfo.getMessageNum() > 0) {
                userInfo.setMessageNum(userInfo.getMessageNum() - 1);
                YueKeApplication.setUserInfo(userInfo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
