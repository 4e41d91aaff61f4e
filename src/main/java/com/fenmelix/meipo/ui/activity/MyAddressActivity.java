/*
 * Lists the user's saved addresses page by page. From here the user can delete one, open
 * AddAddressActivity from the title's right text, or pick an address when the screen was started
 * with "isEdit" true. A pick posts the chosen Address on RxBus code 232 and closes the screen. A
 * delete sends the address id through KeyFilterQuery and removes the row locally only after the
 * request succeeds. Both paths record the tapped position in selectedPosition, which onSuccess
 * reads to know which row to drop, and results for other tags go to BaseListActivity's onSuccess.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Address;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.KeyFilterQuery;
import com.fenmelix.meipo.request.PagedQuery;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.adapter.AddressAdapter;
import com.fenmelix.meipo.ui.base.BaseListActivity;

import java.util.List;

/**
 * 我的收货地址
 *
 */
public class MyAddressActivity extends BaseListActivity<Address> {
    PagedQuery addressLoader;
    KeyFilterQuery deleter;
    String addressTag = "addressList";
    String deleteTag = "deleAddress";
    /**
     * Adapter position of the last tapped row; -1 until a row is tapped.
     */
    int selectedPosition = -1;

    // 选择模式
    boolean isSelectMode = false;

    @Override
    public void setupAdapter() {
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The "isEdit" extra turns on select mode; without it, tapping an item falls through
            // to the base handler.
            isSelectMode = intent.getBooleanExtra("isEdit", false);
        }

        title.setTitleTv(getString(R.string.myaddress_title));
        title.setRightTvColor(R.color.color_feed10);
        title.setRightIconText(0, getString(R.string.add_address));
        title.setRightPadding(R.dimen.margin_1, R.dimen.margin_3, R.dimen.margin_3, R.dimen.margin_1);
        ViewStyleUtils.applyStyle(title.getRightTv(), R.dimen.margin_1, R.color.color_feed10, R.dimen.margin_4, 0);
        stateLayout.setRecyclerBackground(R.color.color_ffffff);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        stateLayout.initList(this, mLinearLayoutManager);
        OrientedDividerDecoration divider = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_VERTICAL, SystemUtil.getDimenPixelOffset(R.dimen.margin_10), UiUtils.getColor(R.color.color_f9f9f9));
        stateLayout.addItemDecoration(divider);
        adapter = new AddressAdapter(this, this);
        stateLayout.setAdapter(adapter);
        addressLoader = new PagedQuery(addressTag, this);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(title.getRightTv(), this);
        // The title's right text is bound first, then the base class binds its own listeners.
        super.bindListeners();
    }

    @Override
    public void requestData(int pageIndex) {
        addressLoader.loadPage(pageIndex, 10, true);
    }

    @Override
    public void renderData(List<Address> data, boolean refresh, boolean hasMoreFlag) {
        ((AddressAdapter) adapter).setAddresses(data);
        recyclerView.notifyDataChanged();
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (!isFinishing()) {
            // The delete result is handled here, and every other tag goes to the base class.
            if (TextUtils.equals(deleteTag, tag)) {
                // The bounds check covers a list that changed between the tap and the reply; for
                // example, position 3 on a list that now holds 3 items is skipped.
                if (selectedPosition != -1 && dataList != null && selectedPosition < dataList.size()) {
                    dataList.remove(selectedPosition);
                    recyclerView.notifyDataChanged();
                }
            } else {
                super.onSuccess(tag, result);
            }
        }
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        // Item taps only select an address in select mode; otherwise they go to super.onEvent.
        if (eventId == R.id.item_address_layout && isSelectMode) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            selectedPosition = (int) obj;
            // Posts the Address object itself on code 232, then finishes.
            RxBus.getDefault().post(232, dataList.get(selectedPosition));
            finish();
        } else if (eventId == R.id.item_message_dele) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            selectedPosition = (int) obj;
            if (deleter == null) {
                // Created on the first delete and reused after that.
                deleter = new KeyFilterQuery(deleteTag, this);
            }
            deleter.query(dataList.get(selectedPosition).getAddressId(), true);
        } else if (eventId == R.id.public_title_right) {
            UiUtils.startActivity(this, AddAddressActivity.class, false);
        } else {
            super.onEvent(eventId, obj);
        }
    }
}
