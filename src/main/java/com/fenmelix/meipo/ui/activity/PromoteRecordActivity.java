/*
 * Shows a two-tab list of promotion records and lets the user act on one record at a time. Each
 * tab change or refresh reloads page data and hands it to the adapter for the current tab, and a
 * local search narrows tab 0 to exact matches. A row's button either unbinds the record at once or
 * first opens a password dialog whose answer comes back over RxBus code 243. Status requests use
 * the account tag, so their loading, error and success callbacks are told apart from the list
 * request by that tag. A success edits the selected record in place instead of reloading.
 */
package com.fenmelix.meipo.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.PromoteRecord;
import com.fenmelix.meipo.bean.TabEntity;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.PromoteRecordRequest;
import com.fenmelix.meipo.request.PromoteStatusRequest;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.PromoteRecordAdapter;
import com.fenmelix.meipo.ui.base.BaseTabListActivity;
import com.fenmelix.meipo.ui.dialog.AccountInputDialog;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class PromoteRecordActivity extends BaseTabListActivity<PromoteRecord> {
	String promoteTag = "promoteRecord";
	String accountTag = "account";
	PromoteRecordRequest recordPresenter;
	/**
	 * Sent as the action string with each status request, and read again in onSuccess to choose
	 * which field of the selected record changes.
	 */
	private int actionType = 1;// 1停用,启用（默认） 2解绑
	/**
	 * Read once from the logged-in user during setup. Together with a record's auth value it
	 * decides whether the row button unbinds directly.
	 */
	private int threeProxy;
	/**
	 * Set when a status request is sent and cleared on its success or error, so row taps are
	 * ignored while one is in flight.
	 */
	private boolean actionPending = false;
	PromoteStatusRequest statusRequest;
	PromoteRecord selectedRecord;

	/**
	 * While searching is true and there are matches, adapter positions index into filteredRecords
	 * instead of dataList.
	 */
	boolean searching = false;
	List<PromoteRecord> filteredRecords = new ArrayList<PromoteRecord>();

	@Override
	public void setupTabs() {
		// Registering lets refresh receive the dialog's code-243 event. onDestroy unregisters.
		RxBus.getDefault().register(this);
		title.setTitleTv(getString(R.string.promote_record));
		searchLayout.setVisibility(View.VISIBLE);
		ViewStyleUtils.applyStyle(searchInput, R.dimen.margin_1, R.color.color_666666, R.dimen.margin_5, 0);
		ViewStyleUtils.applyStyle(searchButton, R.dimen.margin_1, R.color.color_666666, R.dimen.margin_5, 0);

		ArrayList<CustomTabEntity> tabEntitys = new ArrayList<CustomTabEntity>();
		String[] types = getResources().getStringArray(R.array.promote_tab);
		tabEntitys.add(new TabEntity(types[0], 0, 0));
		tabEntitys.add(new TabEntity(types[1], 0, 0));
		tabLayout.setTabData(tabEntitys);
		tabLayout.setOnTabSelectListener(this);

		stateLayout.setRecyclerBackground(R.color.color_ffffff);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		stateLayout.initList(this, layoutManager);
		OrientedDividerDecoration divider = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_VERTICAL, SystemUtil.getDimenPixelOffset(R.dimen.margin_8), UiUtils.getColor(R.color.color_f9f9f9));
		stateLayout.addItemDecoration(divider);
		threeProxy = YueKeApplication.getUserInfo().getThreeProxy();
		adapter = new PromoteRecordAdapter(this, threeProxy, this);
		stateLayout.setAdapter(adapter);
		recordPresenter = new PromoteRecordRequest(promoteTag, this);
	}

	@Override
	public void requestData(int page) {
		// Page size is fixed at 10.
		recordPresenter.request(page, 10, true);
	}

	@Override
	public void renderData(List<PromoteRecord> result, boolean isRefresh, boolean hasMore) {
		// Any fresh data ends a search. Load-more is switched off and noMoreData is reset before
		// the adapter gets the rows for the current tab.
		searching = false;
		filteredRecords.clear();
		loadMoreHelper.setEnabled(false);
		noMoreData = false;
		((PromoteRecordAdapter) adapter).setRecords(currentTab, result);
		recyclerView.notifyDataChanged();
	}

	@Override
	public void onPageEnd(int pageNum) {
	}

	@Override
	public void onTabSelect(int position) {
		// Tab taps during a refresh are dropped, so currentTab still matches the data being
		// loaded.
		if (isRefreshing) {
			return;
		}
		searching = false;
		filteredRecords.clear();
		currentTab = position;
		onRefresh();
	}

	@Override
	public void onEvent(int eventId, Object data) {
		if (eventId == R.id.activity_promote_record_btn) {
			if (actionPending) {
				return;
			}
			// The position comes from the adapter. When a search produced matches it refers to the
			// filtered list, otherwise to the full dataList.
			int position = (Integer) data;
			if (searching && !filteredRecords.isEmpty()) {
				selectedRecord = filteredRecords.get(position);
			} else {
				selectedRecord = dataList.get(position);
			}
			int auth = selectedRecord.getAuth();
			// A bound record (auth 1) shown to a user with threeProxy 1 is unbound straight away
			// with an empty password. Every other case toggles the status and needs the password
			// dialog first.
			if (threeProxy == 1 && auth == 1) {
				actionType = 2;
				sendStatusRequest(selectedRecord.getUserId(), "");
			} else {
				actionType = 1;
				int status = selectedRecord.getStatus();
				String hintContent = getString(R.string.record_stop);
				// Status 3 shows the start hint. Any other status shows the stop hint.
				if (status == 3) {
					hintContent = getString(R.string.record_start);
				}
				// 243 is the RxBus code that refresh subscribes to, which carries the entered
				// password back to this selected record.
				AccountInputDialog inputDialog = new AccountInputDialog(this, 243);
				inputDialog.setHints(hintContent, "");
				inputDialog.show();
			}
		} else if (eventId == R.id.activity_base_tab_search_btn) {
			// Search only works on tab 0, and only over the rows already loaded into dataList.
			if (currentTab == 1) {
				showToast(R.string.record_search1);
				return;
			}
			if (dataList == null || dataList.isEmpty()) {
				showToast(R.string.record_search2);
				return;
			}
			String keyword = searchInput.getText().toString();
			if (StringUtils.isEmpty(keyword)) {
				showToast(R.string.record_search);
				return;
			}
			filteredRecords.clear();
			// Matching is exact: the keyword "138" does not match the mobile "13800000000". It
			// must equal the whole mobile or the whole name.
			for (PromoteRecord record : dataList) {
				if (TextUtils.equals(keyword, record.getMobile()) || TextUtils.equals(keyword, record.getName())) {
					filteredRecords.add(record);
				}
			}
			if (filteredRecords == null || filteredRecords.isEmpty()) {
				showToast(R.string.record_search3);
			} else {
				// searching is set only when at least one row matched. A search with no matches
				// leaves the shown list and the meaning of positions unchanged.
				searching = true;
				((PromoteRecordAdapter) adapter).setRecords(currentTab, filteredRecords);
				recyclerView.notifyDataChanged();
			}
		} else {
			super.onEvent(eventId, data);
		}
	}

	@Override
	public void onStart(String requestTag) {
		// Only status requests get the blocking loading dialog. List requests keep the base class
		// handling.
		if (TextUtils.equals(accountTag, requestTag)) {
			showLoading(R.string.loading_hint, true);
		} else {
			super.onStart(requestTag);
		}
	}

	@Override
	public void onComplete(String requestTag) {
		if (TextUtils.equals(accountTag, requestTag)) {
			dismissLoading();
		} else {
			super.onComplete(requestTag);
		}
	}

	@Override
	public void onError(String requestTag, String code, String error) {
		if (!isFinishing()) {
			if (TextUtils.equals(accountTag, requestTag)) {
				// Clearing actionPending on error lets the user retry the same row.
				actionPending = false;
				showToast(error);
			} else {
				super.onError(requestTag, code, error);
			}
		}
	}

	@Override
	public void onSuccess(String requestTag, Object result) {
		if (!isFinishing()) {
			if (TextUtils.equals(accountTag, requestTag)) {
				actionPending = false;
				// The record is edited locally. Unbinding clears auth, status 1 becomes 2, and
				// status 3 becomes 4, while any other status is left as is. The list is then
				// redrawn without a new request.
				if (actionType == 2) {
					selectedRecord.setAuth(0);
				} else {
					int status = selectedRecord.getStatus();
					if (status == 1) {
						selectedRecord.setStatus(2);
					} else if (status == 3) {
						selectedRecord.setStatus(4);
					}
				}
				recyclerView.notifyDataChanged();
			} else {
				super.onSuccess(requestTag, result);
			}
		}
	}

	@RxSubscribe(code = 243, observeOnThread = EventThread.MAIN)
	public void refresh(String securepass) {
		// selectedRecord is the row chosen in onEvent before the dialog opened, and actionType was
		// set to 1 there.
		sendStatusRequest(selectedRecord.getUserId(), securepass);
	}

	private void sendStatusRequest(String merchantId, String securepass) {
		// Set before the request goes out, so a second tap arriving in the meantime is ignored.
		actionPending = true;
		// Created on first use and reused for later actions.
		if (statusRequest == null) {
			statusRequest = new PromoteStatusRequest(accountTag, this);
		}
		statusRequest.request(Integer.toString(actionType), merchantId, securepass, true);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops code-243 events from reaching this activity once it is destroyed.
		RxBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
