/*
 * Shows a paged list of red packets grouped under titles, with a header line built from the user's
 * online day and online time. Each response is flattened into one row list in which every title
 * row is followed by its entry rows, and the adapter draws both kinds. The title bar's right text
 * opens the rules page in a web view.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Redpacket;
import com.fenmelix.meipo.bean.RedpacketModel;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.RedpacketRequest;
import com.fenmelix.meipo.ui.adapter.RedpacketAdapter;
import com.fenmelix.meipo.ui.base.BaseListActivity;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class RedpacketActivity extends BaseListActivity<RedpacketModel> {
	/**
	 * Flat row list handed to the adapter. Type 1 rows carry only a title, and type 2 rows carry
	 * only a mobile and an amount.
	 */
	List<Redpacket> redpackets = new ArrayList<Redpacket>();
	RedpacketRequest redpacketRequest;
	String redpacketTag = "redpacket";

	TextView headView;

	@Override
	public void setupAdapter() {
		showEmptyTip = false;
		title.setTitleTv(getString(R.string.redpacket_title));
		title.setRightTvColor(R.color.color_feed10);
		title.setRightIconText(0, getString(R.string.redpacket_guize));
		title.setRightPadding(R.dimen.margin_1, R.dimen.margin_3, R.dimen.margin_3, R.dimen.margin_1);
		ViewStyleUtils.applyStyle(title.getRightTv(), R.dimen.margin_1, R.color.color_feed10, R.dimen.margin_4, 0);
		stateLayout.setRecyclerBackground(R.color.color_ffffff);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		stateLayout.initList(this, layoutManager);
		adapter = new RedpacketAdapter(this);
		stateLayout.setAdapter(adapter);

		// Inflated with recyclerView as parent but not attached, then added as the list header.
		headView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_redpacket_head, recyclerView, false);
		stateLayout.addHeader(headView);

		UserInfo user = YueKeApplication.getUserInfo();
		if (user != null) {
			String onlineTime = user.getOnlineTime();
			// A missing value shows as "0", so the second color span below always covers at least
			// one character.
			if (StringUtils.isEmpty(onlineTime)) {
				onlineTime = "0";
			}
			String onlineDay = user.getOnlineDay();
			if (StringUtils.isEmpty(onlineDay)) {
				onlineDay = "0";
			}
			String hint = UiUtils.getFormattedString(R.string.redpacket_hint, onlineDay, onlineTime);
			Spannable spannable = new SpannableString(hint);
			// The first span colors the single character at index 5 of the formatted hint.
			spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The second span covers onlineTime and stops two characters before the end, which
			// assumes the format string has exactly two characters after the time. A 20-character
			// hint with onlineTime "35" colors indices 16 and 17.
			spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), hint.length() - onlineTime.length() - 2, hint.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			headView.setText(spannable);
		}
	}

	@Override
	public void bindListeners() {
		ClickBinder.bindClick(title.getLeftIv(), this);
		ClickBinder.bindClick(title.getRightTv(), this);
		// The base class binds its own listeners after the two title views.
		super.bindListeners();
	}

	@Override
	public void requestData(int pageNum) {
		if (redpacketRequest == null) {
			redpacketRequest = new RedpacketRequest(redpacketTag, this);
		}
		// Page size is 10.
		redpacketRequest.request(pageNum, 10, true);
	}

	@Override
	public void renderData(List<RedpacketModel> results, boolean isRefresh, boolean isEnd) {
		// A null or empty list leaves the current rows on screen. Otherwise the rows are rebuilt
		// from results, which holds every page loaded so far.
		if (results != null && !results.isEmpty()) {
			redpackets.clear();
			Redpacket redpacket;
			for (RedpacketModel model : results) {
				redpacket = new Redpacket();
				// A group with two entries adds three rows: its title row, then one type 2 row per
				// entry.
				redpacket.setType(1);
				redpacket.setTitle(model.getTitle());
				redpackets.add(redpacket);

				// model.getList() is iterated directly, so each model needs a list, empty or not.
				for (Redpacket p : model.getList()) {
					redpacket = new Redpacket();
					redpacket.setType(2);
					redpacket.setMobile(p.getMobile());
					redpacket.setMoney(p.getMoney());
					redpackets.add(redpacket);
				}
			}
			((RedpacketAdapter) adapter).setRedpackets(redpackets);
			recyclerView.notifyDataChanged();
		}
	}

	@Override
	public void onEvent(int eventId, Object obj) {
		if (eventId == R.id.public_title_left) {
			finish();
		} else if (eventId == R.id.public_title_right) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.redpacket_guize));
			// The rules page address is the configured base URL plus a fixed path.
			intent.putExtra("url", YueKeApplication.getAesKey().getBaseUrl() + "index/index/detail/id/160.html");
			startActivity(intent);
		}
	}
}
