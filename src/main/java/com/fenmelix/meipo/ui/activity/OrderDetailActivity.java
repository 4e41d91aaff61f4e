/*
 * Shows one order and walks the user through its steps. setupViews reads tabType and orderId from
 * the intent, registers with RxBus and asks the server for the order. onSuccess with orderListTag
 * stores the first Order in the order field and draws it with showOrderDetail. Clicks reach
 * onEvent, which opens other screens, shows dialogs or sends requests. Dialog results come back
 * through RxBus codes to the @RxSubscribe methods, which send further requests. Each success
 * changes flags on the shared order and redraws the status and buttons through refreshStatus or
 * refreshFirstButton, without loading the order again.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.album.AlbumManager;
import com.fenmelix.meipo.album.ResultCallback;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.KeyWords;
import com.fenmelix.meipo.bean.Order;
import com.fenmelix.meipo.bean.rxcode.CheckShopkeeper;
import com.fenmelix.meipo.bean.rxcode.OrderType;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.ComboQuery;
import com.fenmelix.meipo.request.OrderListRequest;
import com.fenmelix.meipo.request.PairQuery;
import com.fenmelix.meipo.request.PickHoleRequest;
import com.fenmelix.meipo.request.TokenQuery;
import com.fenmelix.meipo.request.TripleQuery;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.ImageGridAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.CancelOrderDialog;
import com.fenmelix.meipo.ui.dialog.CheckShopkeeperDialog;
import com.fenmelix.meipo.ui.dialog.CheckShopkeeperDialog2;
import com.fenmelix.meipo.ui.dialog.NoticeDialog;
import com.fenmelix.meipo.ui.dialog.PickHoleDialog;
import com.fenmelix.meipo.ui.dialog.QqGroupDialog;
import com.fenmelix.meipo.ui.view.ItemGoodsHorizontal;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Fills in the BaseRequestActivity hooks (layout id, view lookup, setup, listeners) and takes
 * every request result through onStart, onComplete, onSuccess and onError, told apart by the tag
 * strings below.
 */
public class OrderDetailActivity extends BaseRequestActivity {
	PublicTitle titleBar;
	TextView statusTv;//订单状态
	TextView countdownTv;//剩余时间
	TextView orderNoTv;//订单号
	/**
	 * Clicking it copies order.getOrderNum() in onEvent.
	 */
	TextView orderNumCopyTv;
	TextView orderDateTv;//下单时间
	ItemGoodsHorizontal goodsView;//宝贝
	TextView spendBaiTv;
	TextView creditCardTv;
	/**
	 * The five PublicTitleText rows get their left labels in setupViews and their right values in
	 * showOrderDetail.
	 */
	PublicTitleText couponTitle;
	PublicTitleText attr1Title;
	PublicTitleText attr2Title;
	PublicTitleText attr4Title;
	PublicTitleText attr3Title;
	TextView operationRequireHintTv;
	TextView attentionHintTv;
	//第一个步骤提示
	LinearLayout keyword1Layout;
	/**
	 * Its text is set only when markKeywordsFlag is 1.
	 */
	TextView twoHintTv;
	TextView keyword2Tv;
	/**
	 * Filled only by showMarkKeywords, with three tags.
	 */
	TagContainerLayout tag1Container;
	//第二个步骤提示
	LinearLayout keyword2Layout;
	TextView keywordHintTv;
	TextView keyword1Tv;
	TextView keywordCopy1Tv;
	ImageView recordIv;
	TextView recordSaveTv;
	/**
	 * Filled only by showOrderTags, which only appends tags and never clears this container.
	 */
	TagContainerLayout tagContainer;
	TextView otherRequestTv;
	TextView attentionTv;
	TextView stepHint3Tv;
	TextView otherRequest1Tv;
	TextView goodsImgHintTv;
	ImageView babyFigureIv;
	TextView goodsImgHint1Tv;
	ImageView babyFigure1Iv;
	ImageView babyFigure2Iv;
	ImageView babyFigure3Iv;
	ImageView babyFigure4Iv;
	ImageView babyFigure5Iv;
	TextView attention3Tv;
	//买家指定评价
	LinearLayout specifiedEvaluateLl;
	TextView evaluateTitleTv;

	TextView specifiedEvaluateTv;
	ImageView playIv;
	GloriousRecyclerView specifiedEvaluateRv;
	TextView specifiedEvaluatePriceTv;
	/**
	 * Null until showOrderDetail splits a non-empty ratePic on "|". writeExternalStorage downloads
	 * these URLs.
	 */
	String[] ratePics;
	TextView specifiedEvaluateCopyTv;
	TextView cancelHintTv;

	TextView moneyTv;
	TextView btn1Tv;
	TextView btn2Tv;
	TextView btn3Tv;
	//提问
	TextView askCopyTv;
	LinearLayout askLl;
	TextView askContentTv;

	/**
	 * Defaults to 0 when the extra is missing. It is passed on to the next screens and decides
	 * which other tab list is told to refresh after a delete or cancel.
	 */
	int tabType; //当前订单类型
	String orderId;
	OrderListRequest orderListRequest;
	/**
	 * Null until the order-list request succeeds. The back button is the only click handled
	 * without it, and the RxBus handlers and redraw methods read it without a null check.
	 */
	Order order;
	/**
	 * Each request object below is created on first use and then reused for later calls.
	 */
	TokenQuery deleteOrderRequest;//删除订单
	PairQuery cancelOrderRequest;//取消订单
	ComboQuery checkShopNameRequest;//查店铺
	PickHoleRequest pickHoleRequest;//提交坑位
	/**
	 * Built once with the shop name known at that moment and reused. The check-shop success
	 * dismisses it.
	 */
	CheckShopkeeperDialog shopNameDialog;
	PickHoleDialog pickHoleDialog;
	TripleQuery checkTitleRequest;//查标题

	/**
	 * Each tag routes request callbacks in onStart, onSuccess and onError, so the values must
	 * stay distinct.
	 */
	String orderListTag = "orderList";
	String deleteOrderTag = "deleteOrder";
	String cancelOrderTag = "cancelOrder";
	String checkShopNameTag = "checkShopName";
	String pickHoleTag = "pickHole";
	String checkTitleTag = "checkTitle";
	/**
	 * A running countdown is a non-null, not-yet-disposed subscription. startCountdown and
	 * stopCountdown use this as their "is running" test.
	 */
	Disposable countdownDisposable;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// Only looks views up. No order data is bound until the order-list request succeeds.
		titleBar = findViewById(R.id.public_title_fl);
		orderNoTv = findViewById(R.id.activity_order_detail_numeral);
		orderNumCopyTv = findViewById(R.id.activity_order_detail_copy);
		orderDateTv = findViewById(R.id.activity_order_detail_date);
		statusTv = findViewById(R.id.activity_order_detail_status);
		cancelHintTv = findViewById(R.id.activity_order_detail_cancel_hint);
		countdownTv = findViewById(R.id.activity_order_detail_cusdown);
		goodsView = findViewById(R.id.activity_order_detail_goods_rl);
		spendBaiTv = findViewById(R.id.activity_goods_detail_spend_bai);
		creditCardTv = findViewById(R.id.activity_goods_detail_credit_card);
		couponTitle = findViewById(R.id.activity_order_detail_coupon);
		attr1Title = findViewById(R.id.activity_order_detail_attr1);
		attr2Title = findViewById(R.id.activity_order_detail_attr2);
		attr4Title = findViewById(R.id.activity_order_detail_attr4);
		attr3Title = findViewById(R.id.activity_order_detail_attr3);
		operationRequireHintTv = findViewById(R.id.activity_order_detail_operation_require_hint1);
		attentionHintTv = findViewById(R.id.activity_order_detail_attention);
		keyword1Layout = findViewById(R.id.activity_order_detail_keyword1_layout);
		keyword2Tv = findViewById(R.id.activity_goods_detail_keyword2);
		tag1Container = findViewById(R.id.activity_order_detail_tag1);
		keyword2Layout = findViewById(R.id.activity_order_detail_keyword2_layout);
		twoHintTv = findViewById(R.id.activity_order_detail_two_hint);
		keywordHintTv = findViewById(R.id.activity_order_detail_keyword_hint);
		keyword1Tv = findViewById(R.id.activity_goods_detail_keyword1);
		keywordCopy1Tv = findViewById(R.id.activity_order_detail_keyword_copy1);
		recordIv = findViewById(R.id.activity_goods_detail_record_iv);
		recordSaveTv = findViewById(R.id.activity_goods_detail_record_save);
		tagContainer = findViewById(R.id.activity_order_detail_tag);
		otherRequestTv = findViewById(R.id.activity_goods_detail_other_request);
		// Uses the same id as attentionHintTv, so both fields point at one view, and a visibility
		// change through either field shows through the other.
		attentionTv = findViewById(R.id.activity_order_detail_attention);
		stepHint3Tv = findViewById(R.id.activity_order_detail_step_hint3);
		otherRequest1Tv = findViewById(R.id.activity_goods_detail_other_request1);
		goodsImgHintTv = findViewById(R.id.activity_order_detail_goodsimg_hint);
		babyFigureIv = findViewById(R.id.activity_goods_detail_baby_figure_iv);
		goodsImgHint1Tv = findViewById(R.id.activity_order_detail_goodsimg_hint1);
		babyFigure1Iv = findViewById(R.id.activity_goods_detail_baby_figure_iv1);
		babyFigure2Iv = findViewById(R.id.activity_goods_detail_baby_figure_iv2);
		babyFigure3Iv = findViewById(R.id.activity_goods_detail_baby_figure_iv3);
		babyFigure4Iv = findViewById(R.id.activity_goods_detail_baby_figure_iv4);
		babyFigure5Iv = findViewById(R.id.activity_goods_detail_baby_figure_iv5);
		attention3Tv = findViewById(R.id.activity_order_detail_attention3);
		specifiedEvaluateLl = findViewById(R.id.activity_goods_detail_specified_evaluate_ll);
		evaluateTitleTv = findViewById(R.id.activity_goods_detail_evaluate_title);
		specifiedEvaluateTv = findViewById(R.id.activity_goods_detail_specified_evaluate);
		playIv = findViewById(R.id.activity_goods_detail_play_iv);
		specifiedEvaluateRv = findViewById(R.id.activity_goods_detail_specified_evaluate_rv);
		specifiedEvaluatePriceTv = findViewById(R.id.activity_order_detail_specified_evaluate_price);
		specifiedEvaluateCopyTv = findViewById(R.id.activity_goods_detail_specified_evaluate_copy);
		moneyTv = findViewById(R.id.activity_order_detail_money);
		btn1Tv = findViewById(R.id.activity_order_detail_btn1);
		btn2Tv = findViewById(R.id.activity_order_detail_btn2);
		btn3Tv = findViewById(R.id.activity_order_detail_btn3);
		askLl = findViewById(R.id.activity_order_detail_ask_ll);
		askContentTv = findViewById(R.id.activity_goods_detail_ask_content);
		askCopyTv = findViewById(R.id.activity_order_detail_ask_copy1);
	}

	@Override
	public void setupViews() {
		// Without an intent there is no orderId to load, so the screen closes before registering
		// with RxBus or sending any request.
		Intent it = getIntent();
		if (it == null) {
			finish();
			return;
		}

		// Registration lets the @RxSubscribe methods below receive dialog and screen results.
		// onDestroy unregisters.
		RxBus.getDefault().register(this);

		tabType = it.getIntExtra("tabType", 0);
		// May be null if the caller left out the extra; it is put into the request map unchanged.
		orderId = it.getStringExtra("orderId");

		// Gives the copy labels, the cancel hint and the three buttons their shared look. btn1 and
		// the evaluate-copy label use color_ec333c, and the other buttons use color_cccccc.
		ViewStyleUtils.applyStyle(keywordCopy1Tv, R.dimen.margin_1, R.color.color_cccccc, 0, 0);
		ViewStyleUtils.applyStyle(askCopyTv, R.dimen.margin_1, R.color.color_cccccc, 0, 0);
		ViewStyleUtils.applyStyle(orderNumCopyTv, R.dimen.margin_1, R.color.color_cccccc, 0, 0);
		ViewStyleUtils.applyStyle(specifiedEvaluateCopyTv, R.dimen.margin_1, R.color.color_ec333c, 0, 0);
		ViewStyleUtils.applyStyle(cancelHintTv, R.dimen.margin_1, R.color.color_f2f2f2, 0, 0);
		goodsView.setBackgroundColor(UiUtils.getColor(R.color.color_f9f9f9));
		ViewStyleUtils.applyStyle(btn1Tv, R.dimen.margin_1, R.color.color_ec333c, R.dimen.margin_2, 0);
		ViewStyleUtils.applyStyle(btn2Tv, R.dimen.margin_1, R.color.color_cccccc, R.dimen.margin_2, 0);
		ViewStyleUtils.applyStyle(btn3Tv, R.dimen.margin_1, R.color.color_cccccc, R.dimen.margin_2, 0);
		// Only the left captions are fixed here, since the right-hand values need the loaded
		// order.
		couponTitle.setLeftTvText(getString(R.string.goods_detail_coupon));
		attr1Title.setLeftTvText(getString(R.string.order_detail_buyers));
		attr2Title.setLeftTvText(getString(R.string.order_detail_seller));
		attr4Title.setLeftTvText(getString(R.string.order_detail_seller1));
		attr3Title.setLeftTvText(getString(R.string.order_detail_taobao));

		// Passing this makes the activity the callback for this request; results arrive under
		// orderListTag.
		orderListRequest = new OrderListRequest(orderListTag, this);
		Map<String, String> map = new HashMap<>();
		map.put("order_id", orderId);
		// Loads the single order by id. The screen shows its data only after onSuccess with
		// orderListTag. If this request fails, onError closes the screen.
		orderListRequest.query(map, true);
	}

	@Override
	public void bindListeners() {
		// Clicks on these views come back to onEvent with the view id as type. Views not bound
		// here, such as askLl, get no click handling.
		ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
		ClickBinder.bindSlowClick(orderNumCopyTv, this);
		ClickBinder.bindSlowClick(keywordCopy1Tv, this);
		ClickBinder.bindSlowClick(askCopyTv, this);
		ClickBinder.bindSlowClick(recordSaveTv, this);
		ClickBinder.bindSlowClick(playIv, this);
		ClickBinder.bindSlowClick(specifiedEvaluateCopyTv, this);
		ClickBinder.bindSlowClick(btn1Tv, this);
		ClickBinder.bindSlowClick(btn2Tv, this);
		ClickBinder.bindSlowClick(btn3Tv, this);
	}

	@Override
	public void onEvent(int type, Object object) {
		// Until the order loads, every click except back only shows a toast. This lets each branch
		// below read order without its own null check.
		if (order == null && type != R.id.public_title_left) {
			showToast(R.string.order_detail_error);
			return;
		}
		if (type == R.id.public_title_left) {
			finish();
		} else if (type == R.id.activity_order_detail_copy) {
			StringUtils.copyText(this, order.getOrderNum());
			showToast(R.string.copy_hint);
		} else if (type == R.id.activity_order_detail_ask_copy1) {
			StringUtils.copyText(this, order.getAskContent());
			showToast(R.string.copy_hint);
		} else if (type == R.id.activity_goods_detail_play_iv) {
			Intent it = new Intent(this, VideoViewActivity.class);
			it.putExtra("video_url", order.getRateVideo());
			startActivity(it);
		} else if (type == R.id.activity_order_detail_keyword_copy1) {
			// The search-link copy works only for inShopType 2. For other entry types the click
			// does nothing, and an empty link gives copy_hint1 instead of a copy.
			if (order.getInShopType() == 2) {
				if (StringUtils.isEmpty(order.getSearchLink())) {
					showToast(R.string.copy_hint1);
				} else {
					StringUtils.copyText(this, order.getSearchLink());
					showToast(R.string.copy_hint);
				}
			}
		} else if (type == R.id.activity_goods_detail_record_save) {
			// Request code 234 is the same number saveRecord subscribes to; there, a result of "1"
			// means the permission was granted.
			PermissionHelper.requestPermissions(OrderDetailActivity.this, 234, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
		} else if (type == R.id.activity_goods_detail_specified_evaluate_copy) {
			// Request code 211 matches writeExternalStorage, which copies and saves the
			// buyer-specified review.
			PermissionHelper.requestPermissions(OrderDetailActivity.this, 211, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
		} else if (type == R.id.activity_order_detail_btn1) {
			// What btn1 does depends on status and matches the label refreshStatus gave it.
			// Statuses not listed here do nothing.
			int status = order.getStatus();
			if (status == 1) {
				// markKeywordsFlag 2 means keywords still need marking. That step opens
				// CompleteOperationActivity with orderType 3 and skips the shop, hole and title
				// checks.
				if (order.getMarkKeywordsFlag() == 2) {
					Intent it = new Intent(this, CompleteOperationActivity.class);
					it.putExtra("orderId", order.getOrderId());
					it.putExtra("orderType", 3); //下单类型，只做备注关键词
					it.putExtra("tabType", tabType);
					it.putExtra("curStatus", status);
					startActivity(it);
				} else {
					// Runs the next unfinished check step, and passes curStatus 2 once every step
					// is done.
					processOrderStep(2);
				}
			} else if (status == 2) {
				// Unlike the status-15 branch below, this one sends no curStatus extra.
				Intent it = new Intent(this, CompleteOperationActivity.class);
				it.putExtra("orderId", order.getOrderId());
				it.putExtra("orderType", order.getOrderType());
				it.putExtra("tabType", tabType);
				it.putExtra("isRate", order.getRate());
				it.putExtra("isSpecifiedRate", !StringUtils.isEmpty(order.getRateContent()));
				startActivity(it);
			} else if (status == 15) {
				Intent it = new Intent(this, CompleteOperationActivity.class);
				it.putExtra("orderId", order.getOrderId());
				it.putExtra("orderType", order.getOrderType());
				it.putExtra("tabType", tabType);
				it.putExtra("isRate", order.getRate());
				it.putExtra("curStatus", 15);
				it.putExtra("isSpecifiedRate", !StringUtils.isEmpty(order.getRateContent()));
				startActivity(it);
			} else if (status == 5 || status == 6 || status == 14) {
				Intent it = new Intent(this, EvaluateActivity.class);
				it.putExtra("orderId", order.getOrderId());
				it.putExtra("tabType", tabType);
				startActivity(it);
			} else if (status == 9) {
				if (deleteOrderRequest == null) {
					deleteOrderRequest = new TokenQuery(deleteOrderTag, this);
				}
				// Deleting finishes this screen in onSuccess after the order lists are told to
				// refresh.
				deleteOrderRequest.query(order.getOrderId(), true);
			} else if (status == 11) {
				// A cancelled order with buyPicFlag 1 goes back into the step chain with curStatus
				// 11; any other cancelled order is deleted.
				if (order.getBuyPicFlag() == 1) {
					processOrderStep(11);
				} else {
					if (deleteOrderRequest == null) {
						deleteOrderRequest = new TokenQuery(deleteOrderTag, this);
					}
					deleteOrderRequest.query(order.getOrderId(), true);
				}
			}
		} else if (type == R.id.activity_order_detail_btn2) {
			// btn2 acts only for status 1 (cancel) and for statuses 2 or 6 (QQ group dialog with
			// the QQ value from the system config).
			int status = order.getStatus();
			if (status == 1) {
				// Code 209 matches cancelOrder, which receives the reason the user picks.
				CancelOrderDialog dialog = new CancelOrderDialog(this, 209);
				dialog.show();
			} else if (status == 2 || status == 6) {
				QqGroupDialog dialog = new QqGroupDialog(this, YueKeApplication.getSystemConfig().getQq());
				dialog.showDialog();
			}
		}
	}

	/**
	 * Runs the first unfinished step in a fixed order: shop check, pick-hole, then title checks
	 * for items 1 to 5, and finally CompleteOperationActivity. Each dialog answers by RxBus (229,
	 * 226, 241), and the matching onSuccess marks its step done and redraws btn1, so the next
	 * click reaches the next step. Example: checkShopName 1, isPickHole 1, itemflag1 2 and
	 * itemflag2 1 open the title dialog for item "2".
	 */
	private void processOrderStep(int curStatus) {
		int checkShopNameFlag = order.getCheckShopName();
		int pickHoleFlag = order.getIsPickHole();
		int itemflag1 = order.getItemflag1();
		int itemflag2 = order.getItemflag2();
		int itemflag3 = order.getItemflag3();
		int itemflag4 = order.getItemflag4();
		int itemflag5 = order.getItemflag5();
		if (checkShopNameFlag != 1) {
			if (shopNameDialog == null) {
				shopNameDialog = new CheckShopkeeperDialog(this, order.getShopName(), 229);
			}
			shopNameDialog.show();
		} else if (pickHoleFlag != 1) {
			// With no pick-hole text there is nothing to submit, so only a toast appears and the
			// step stays open.
			if (StringUtils.isEmpty(order.getPickHole())) {
				showToast(R.string.pick_holk_null);
			} else {
				if (pickHoleDialog == null) {
					pickHoleDialog = new PickHoleDialog(this, order.getPickHole(), 226);
				}
				pickHoleDialog.showDialog();
			}
		} else if (itemflag1 == 1) { //进入标题查询对话框
			// All five title dialogs share code 241, so checkTitle cannot tell which item
			// answered. onSuccess clears the first flag still at 1, which is the same item this
			// chain opened because both scan items 1 to 5 in the same order.
			CheckShopkeeperDialog2 dialog2 = new CheckShopkeeperDialog2(this, "1", order.getPicture1(), order.getItemInsideTag1(), 241);
			dialog2.show();
		} else if (itemflag2 == 1) {
			CheckShopkeeperDialog2 dialog2 = new CheckShopkeeperDialog2(this, "2", order.getPicture2(), order.getItemInsideTag2(), 241);
			dialog2.show();
		} else if (itemflag3 == 1) {
			CheckShopkeeperDialog2 dialog2 = new CheckShopkeeperDialog2(this, "3", order.getPicture3(), order.getItemInsideTag3(), 241);
			dialog2.show();
		} else if (itemflag4 == 1) {
			CheckShopkeeperDialog2 dialog2 = new CheckShopkeeperDialog2(this, "4", order.getPicture4(), order.getItemInsideTag4(), 241);
			dialog2.show();
		} else if (itemflag5 == 1) {
			CheckShopkeeperDialog2 dialog2 = new CheckShopkeeperDialog2(this, "5", order.getPicture5(), order.getItemInsideTag5(), 241);
			dialog2.show();
		} else {
			// Reached only when the shop check and pick-hole are done and no item flag is 1.
			Intent it = new Intent(this, CompleteOperationActivity.class);
			it.putExtra("orderId", order.getOrderId());
			it.putExtra("orderType", order.getOrderType());
			it.putExtra("tabType", tabType);
			it.putExtra("isRate", order.getRate());
			it.putExtra("curStatus", curStatus);
			it.putExtra("isSpecifiedRate", !StringUtils.isEmpty(order.getRateContent()));
			startActivity(it);
		}
	}

	@Override
	public void onStart(String tag) {
		// Every request tag shares one loading indicator, which is shown here and hidden in
		// onComplete.
		showLoading(R.string.loading_hint, true);
	}

	@Override
	public void onComplete(String tag) {
		// Closes the loading indicator that onStart showed, for every tag.
		dismissLoading();
	}

	@Override
	public void onError(String tag, String errorCode, String errorMessage) {
		// Results that arrive after the screen has started closing must not toast or touch its
		// views.
		if (isFinishing()) {
			return;
		}

		showToast(errorMessage);
		if (TextUtils.equals(tag, orderListTag)) {
			// Only a failed order load closes the screen, since nothing else can be shown without
			// it. Other failures leave a toast and keep the current state.
			finish();
		}
	}

	@Override
	public void onSuccess(String tag, Object body) {
		if (isFinishing()) {
			return;
		}

		if (TextUtils.equals(tag, orderListTag)) {
			// The body must be a non-empty List<Order>; only its first entry is used, and the rest
			// are ignored.
			order = ((List<Order>) body).get(0);
			showOrderDetail(order);
		}

		// Starts a separate if-chain, which is harmless because the order-list tag never equals
		// the tags below.
		if (TextUtils.equals(tag, deleteOrderTag)) {
			showToast(R.string.delete_suc);
			OrderType orderType = new OrderType();
			orderType.setCurOrderType(tabType);

			// Refreshes the other tab's list: tabType 0 asks for 1, and 1 asks for 0. Any other
			// tabType leaves the refresh list unset.
			if (tabType == 0) {
				orderType.setRefreshOrderType(new int[]{1});
			} else if (tabType == 1) {
				orderType.setRefreshOrderType(new int[]{0});
			}
			// Code 210 tells the list screens about the deletion before this screen closes.
			RxBus.getDefault().post(210, orderType);
			finish();
		} else if (TextUtils.equals(tag, cancelOrderTag)) {
			OrderType orderType = new OrderType();
			orderType.setCurOrderType(tabType);
			if (tabType == 0) {
				orderType.setRefreshOrderType(new int[]{1});
			} else if (tabType == 1) {
				orderType.setRefreshOrderType(new int[]{0});
			}
			// A cancelled order always ends in status 11, both in the event posted with code 209
			// and in the local order below.
			orderType.setCurOrderStatus(11);
			RxBus.getDefault().post(209, orderType);

			// Updates the local copy instead of reloading, so refreshStatus switches the labels
			// and stops any running countdown.
			order.setStatus(11);
			refreshStatus();
		} else if (TextUtils.equals(tag, checkShopNameTag)) {
			if (shopNameDialog != null) {
				shopNameDialog.dismiss();
			}

			// The principal appears once the shop check passes, the same as showOrderDetail does
			// for an order loaded with checkShopName already 1.
			showBuyMoney(order.getUnitPrincipal());
			// Setting the flag to 1 moves refreshFirstButton and processOrderStep on to the
			// pick-hole step.
			order.setCheckShopName(1);
			refreshStatus();
		} else if (TextUtils.equals(tag, pickHoleTag)) {
			if (pickHoleDialog != null) {
				pickHoleDialog.dismissDialog();
			}

			// Setting the flag to 1 moves the step chain on to the title checks, or straight to
			// completion if no item flag is 1.
			order.setIsPickHole(1);
			refreshStatus();
		} else if (TextUtils.equals(tag, checkTitleTag)) {
			// A title flag of 1 means pending; success sets the first pending one to 2. Example:
			// flags 2,1,1,0,0 become 2,2,1,0,0, and the button still reads check_title_btn for
			// item 3.
			if (order.getItemflag1() == 1) {
				order.setItemflag1(2);
			} else if (order.getItemflag2() == 1) {
				order.setItemflag2(2);
			} else if (order.getItemflag3() == 1) {
				order.setItemflag3(2);
			} else if (order.getItemflag4() == 1) {
				order.setItemflag4(2);
			} else if (order.getItemflag5() == 1) {
				order.setItemflag5(2);
			}
			// Only the button label changes here, because a title check does not change the order
			// status.
			refreshFirstButton();
		}
	}

	//查店铺成功显示本金
	private void showBuyMoney(int money) {
		// Colors every character from index 5 to the end. The formatted buy_money text must be at
		// least 5 characters long, or setSpan throws.
		String buyerMoney = UiUtils.getFormattedString(R.string.buy_money, StringUtils.formatMoney(money));
		Spannable buyerMoneySpannable = new SpannableString(buyerMoney);
		buyerMoneySpannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 5, buyerMoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		moneyTv.setText(buyerMoneySpannable);
		moneyTv.setVisibility(View.VISIBLE);
	}

	@RxSubscribe(code = 228, observeOnThread = EventThread.MAIN)
	public void geRiDan(int type) {
		showSimpleDialog(getString(R.string.alternate_days_title), getString(R.string.alternate_days_content), getString(R.string.alternate_days_sure), 0);
	}

	@RxSubscribe(code = 229, observeOnThread = EventThread.MAIN)
	public void checkShopName(CheckShopkeeper checkShopkeeper) {
		if (checkShopNameRequest == null) {
			checkShopNameRequest = new ComboQuery(checkShopNameTag, this);
		}
		// The result comes back under checkShopNameTag, where the dialog is dismissed and the step
		// is marked done.
		checkShopNameRequest.query(orderId, checkShopkeeper.getShopkeeper(), checkShopkeeper.getTitle(), true);
	}
	//提交坑位

	@RxSubscribe(code = 226, observeOnThread = EventThread.MAIN)
	public void pickHole(String hole) {
		if (pickHoleRequest == null) {
			pickHoleRequest = new PickHoleRequest(pickHoleTag, this);
		}
		pickHoleRequest.query(orderId, hole, true);
	}

	@RxSubscribe(code = 206, observeOnThread = EventThread.MAIN)
	public void completeOperation(OrderType orderType) {
		if (order.getMarkKeywordsFlag() == 2) {
			order.setMarkKeywordsFlag(3);
			showOrderTags(order.getOrderType(), order.getBuytime(), order.getRateContent(), order.getRatePic(), order.getRateVideo(), order.getAskContent());
		} else {
			order.setStatus(orderType.getCurOrderStatus());
		}
		refreshStatus();
	}

	@RxSubscribe(code = 207, observeOnThread = EventThread.MAIN)
	public void evaluate(OrderType orderType) {
		order.setStatus(orderType.getCurOrderStatus());
		refreshStatus();
	}

	@RxSubscribe(code = 209, observeOnThread = EventThread.MAIN)
	public void cancelOrder(String reason) {
		if (cancelOrderRequest == null) {
			cancelOrderRequest = new PairQuery(cancelOrderTag, this);
		}
		cancelOrderRequest.query(order.getOrderId(), reason, true);
	}

	@RxSubscribe(code = 234, observeOnThread = EventThread.MAIN)
	public void saveRecord(String result) {
		if (TextUtils.equals("1", result)) {
			AlbumManager.downloadImage(order.getQrcode(), new ResultCallback() {
				@Override
				public void onResult(boolean isSuccess) {
					// The download finishes later, so the toast is skipped if the screen is
					// already closing.
					if (!isFinishing()) {
						showToast(isSuccess ? R.string.save_hint : R.string.file_save_fail);
					}
				}
			});
		} else {
			showDialog(212, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.setting), "2", true);
		}
	}

	@RxSubscribe(code = 211, observeOnThread = EventThread.MAIN)
	public void writeExternalStorage(String result) {
		if (TextUtils.equals("1", result)) {
			if (!StringUtils.isEmpty(order.getRateContent())) {
				StringUtils.copyText(this, order.getRateContent());
				showToast(R.string.copy_hint);
			}
			if (!StringUtils.isEmpty(order.getRateVideo())) {
				AlbumManager.downloadVideo(order.getRateVideo(), new ResultCallback() {
					@Override
					public void onResult(boolean isSuccess) {
						showToast(isSuccess ? R.string.save_hint1 : R.string.file_save_fail);
					}
				});
			}
			// ratePics is set only when showOrderDetail found a non-empty ratePic, so picture-less
			// reviews skip this.
			if (ratePics != null && ratePics.length > 0) {
				AlbumManager.downloadImages(ratePics, new ResultCallback() {
					@Override
					public void onResult(boolean isSuccess) {
						if (!isFinishing()) {
							showToast(isSuccess ? R.string.save_hint : R.string.file_save_fail);
						}
					}
				});
			}
		} else {
			showDialog(212, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.setting), "2", true);
		}
	}

	@RxSubscribe(code = 212, observeOnThread = EventThread.MAIN)
	public void storageFaile(String result) {
		if (TextUtils.equals("2", result)) {
			//跳转到应用设置界面
			UiUtils.openAppSettings(OrderDetailActivity.this);
		}
	}

	@RxSubscribe(code = 241, observeOnThread = EventThread.MAIN)
	public void checkTitle(CheckShopkeeper checkShopkeeper) {
		if (checkTitleRequest == null) {
			checkTitleRequest = new TripleQuery(checkTitleTag, this);
		}
		checkTitleRequest.query(order.getOrderId(), checkShopkeeper.getShopkeeper(), checkShopkeeper.getTitle(), true);
	}

	/**
	 * Draws the whole order once per successful load, in this order: title, numbers and date,
	 * status and buttons, goods card, payment and rows, then the keyword sections, the
	 * buyer-specified review and an opening notice dialog. The parameter hides the field, but both
	 * are the same object when called from onSuccess, and refreshStatus reads the field.
	 */
	private void showOrderDetail(Order order) {
		if (order == null) {
			return;
		}

		operationRequireHintTv.setText(UiUtils.getFormattedString(R.string.goods_detail_operation_require_hint0,
				YueKeApplication.getSystemConfig().getQq()));
		int orderType = order.getOrderType();
		int platform = order.getPlatform();
		// The red span covers the first 2 characters, or 3 for platform 3, so these ends are tied
		// to the formatted home_tab17 and home_tab16 texts. Other orderType or platform values
		// leave the title unset.
		if (orderType == 1) {
			if (platform == 1) { //淘宝
				String title = UiUtils.getFormattedString(R.string.home_tab17, getString(R.string.add_taobao));
				Spannable goodsType = new SpannableString(title);
				goodsType.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleBar.setTitleTv(goodsType);
			} else if (platform == 2) {
				String title = UiUtils.getFormattedString(R.string.home_tab17, getString(R.string.account_jd1));
				Spannable goodsType = new SpannableString(title);
				goodsType.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleBar.setTitleTv(goodsType);
			} else if (platform == 3) {
				String title = UiUtils.getFormattedString(R.string.home_tab17, getString(R.string.account_pdd1));
				Spannable goodsType = new SpannableString(title);
				goodsType.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleBar.setTitleTv(goodsType);
			}
		} else if (orderType == 2) {
			// Order type 2 hides the attention hint; the shared view id with attentionTv matters
			// here.
			attentionHintTv.setVisibility(View.GONE);

			if (platform == 1) {
				String title = UiUtils.getFormattedString(R.string.home_tab16, getString(R.string.add_taobao));
				Spannable goodsType = new SpannableString(title);
				goodsType.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleBar.setTitleTv(goodsType);
			} else if (platform == 2) {
				String title = UiUtils.getFormattedString(R.string.home_tab16, getString(R.string.account_jd1));
				Spannable goodsType = new SpannableString(title);
				goodsType.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleBar.setTitleTv(goodsType);
			} else if (platform == 3) {
				String title = UiUtils.getFormattedString(R.string.home_tab16, getString(R.string.account_pdd1));
				Spannable goodsType = new SpannableString(title);
				goodsType.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				titleBar.setTitleTv(goodsType);
			}
		}
		orderNoTv.setText(UiUtils.getFormattedString(R.string.order_no, order.getOrderNum()));
		orderDateTv.setText(UiUtils.getFormattedString(R.string.order_date, order.getOrderDate()));
		// The principal is shown only after the shop check has passed.
		if (order.getCheckShopName() == 1) {
			showBuyMoney(order.getUnitPrincipal());
		}
		// Runs before the remaining fields are drawn and needs the order field to be set already.
		refreshStatus();

		int buyTime = order.getBuytime();
		// Gift orders show the gift picture on the goods card in place of the item picture.
		if (order.getIsGifts() == 1) {
			goodsView.setGoodsIv(order.getGiftPic());
		} else {
			goodsView.setGoodsIv(order.getPicture());
		}

		String askContent = order.getAskContent();
		String rateContent = order.getRateContent();
		String ratePic = order.getRatePic();
		String rateVideo = order.getRateVideo();
		// With no buyer-specified review, the card title uses buyTime. With any review content, 3
		// takes buyTime's place.
		if (StringUtils.isEmpty(rateContent) && StringUtils.isEmpty(ratePic) && StringUtils.isEmpty(rateVideo)) {
			goodsView.setTitle(orderType, buyTime, order.getTitle());
		} else {
			goodsView.setTitle(order.getOrderType(), 3, order.getTitle());
		}
		//显示操作时间
		goodsView.setStartTimeTv(order.getOperateTime());
		goodsView.setPriceTv(order.getUnitPrincipal());
		goodsView.setCommissionTv(order.getCommission());
		goodsView.setTypeTv(orderType, order.getConfirmTime(), order.getRate(), order.getConfirmRate());

		// payway 1 shows "support" in color_ec333c, and anything else shows "no support" in
		// color_999999. The spans start at index 2 and 3, so the two format strings must be at
		// least that long.
		if (order.getPayway() == 1) {
			String bai = UiUtils.getFormattedString(R.string.goods_detail_spend_bai, getString(R.string.support));
			String card = UiUtils.getFormattedString(R.string.goods_detail_credit_card, getString(R.string.support));

			Spannable baiSpannable = new SpannableString(bai);
			baiSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 2, bai.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spendBaiTv.setText(baiSpannable);

			Spannable cardSpannable = new SpannableString(card);
			cardSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ec333c)), 3, card.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			creditCardTv.setText(cardSpannable);
		} else {
			String bai = UiUtils.getFormattedString(R.string.goods_detail_spend_bai, getString(R.string.no_support));
			String card = UiUtils.getFormattedString(R.string.goods_detail_credit_card, getString(R.string.no_support));

			Spannable baiSpannable = new SpannableString(bai);
			baiSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_999999)), 2, bai.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spendBaiTv.setText(baiSpannable);

			Spannable cardSpannable = new SpannableString(card);
			cardSpannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_999999)), 3, card.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			creditCardTv.setText(cardSpannable);
		}

		String coupon = order.getBuyyh() == 1 ? getString(R.string.yes) : getString(R.string.no);
		couponTitle.setRightTvText(coupon);
		attr1Title.setRightTvText(order.getBuyer());
		// Masks the shop name: 1 character is shown as is, 2 give their first character to
		// shopkeeper_name1, and 3 or more give the first and last (for "abcd": "a" and "d") to
		// shopkeeper_name3. An empty name leaves the row blank; a null name throws at length().
		String shopkeeper = order.getShopName();
		int length = shopkeeper.length();
		if (length == 1) {
			attr2Title.setRightTvText(shopkeeper);
		} else if (length == 2) {
			String start = shopkeeper.substring(0, 1);
			attr2Title.setRightTvText(UiUtils.getFormattedString(R.string.shopkeeper_name1, start));
		} else if (length >= 3) {
			String start = shopkeeper.substring(0, 1);
			String end = shopkeeper.substring(length - 1, length);
			attr2Title.setRightTvText(UiUtils.getFormattedString(R.string.shopkeeper_name3, start, end));
		}
		// Masks the shopkeeper name by the same length rules as the shop name above.
		String rshopkeeper = order.getShopkeeper();
		int rlength = rshopkeeper.length();
		if (rlength == 1) {
			attr4Title.setRightTvText(rshopkeeper);
		} else if (rlength == 2) {
			String start = rshopkeeper.substring(0, 1);
			attr4Title.setRightTvText(UiUtils.getFormattedString(R.string.shopkeeper_name1, start));
		} else if (rlength >= 3) {
			String start = rshopkeeper.substring(0, 1);
			String end = rshopkeeper.substring(rlength - 1, rlength);
			attr4Title.setRightTvText(UiUtils.getFormattedString(R.string.shopkeeper_name3, start, end));
		}
		attr3Title.setRightTvText(order.getPlatformOrderId());

		// Flag 1 draws only the tag section, 2 only the mark-keyword prompt, and 3 both. Any other
		// value draws neither.
		int markKeywordsFlag = order.getMarkKeywordsFlag();
		if (markKeywordsFlag == 1) { //已备注关键词
			twoHintTv.setText(R.string.import_shopeer_type2);
			showOrderTags(orderType, buyTime, rateContent, ratePic, rateVideo, askContent);
		} else if (markKeywordsFlag == 2) { //待备注关键词
			showMarkKeywords();
		} else if (markKeywordsFlag == 3) {
			showMarkKeywords();
			showOrderTags(orderType, buyTime, rateContent, ratePic, rateVideo, askContent);
		}

		//买家指定评价
		if (!StringUtils.isEmpty(rateContent) || !StringUtils.isEmpty(ratePic) || !StringUtils.isEmpty(rateVideo)) {
			specifiedEvaluateLl.setVisibility(View.VISIBLE);
			specifiedEvaluatePriceTv.setVisibility(View.VISIBLE);
			// The review price is formatted by formatMoney and shown with the money_add1 text.
			String price = StringUtils.formatMoney(order.getRatePrice());
			specifiedEvaluatePriceTv.setText(UiUtils.getFormattedString(R.string.money_add1, price));

			if (!StringUtils.isEmpty(rateContent)) {
				specifiedEvaluateTv.setText(UiUtils.getFormattedString(R.string.order_detail_rate_content, rateContent));
				// Copy label choice: text alone gives order_detail_copy, any pictures give copy1
				// (overriding it), video alone gives copy2, and pictures with video give copy3.
				// Example: text plus pictures ends on copy1.
				specifiedEvaluateCopyTv.setText(R.string.order_detail_copy);
			} else {
				specifiedEvaluateTv.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(ratePic)) {
				// Three image columns. The layout manager and divider are added here, so this
				// block must run only once per view, which holds while showOrderDetail runs once
				// per load.
				GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
				specifiedEvaluateRv.setLayoutManager(layoutManager);
				OrientedDividerDecoration orientedDividerDecoration = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_GRID,
						SystemUtil.getDimenPixelOffset(R.dimen.margin_7), UiUtils.getColor(R.color.color_ffffff));
				specifiedEvaluateRv.addItemDecoration(orientedDividerDecoration);
				// split takes a regex, so the bar is escaped to split on a literal "|". "a|b|c"
				// gives three URLs.
				ratePics = ratePic.split("\\|");
				ImageGridAdapter imageGridAdapter = new ImageGridAdapter(this, this);
				specifiedEvaluateRv.setAdapter(imageGridAdapter);
				imageGridAdapter.setUrls(ratePics);
				specifiedEvaluateRv.notifyDataChanged();
				specifiedEvaluateCopyTv.setText(R.string.order_detail_copy1);

			} else {
				// Without pictures, the grid is hidden and ratePics stays null.
				specifiedEvaluateRv.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(rateVideo)) {
				playIv.setVisibility(View.VISIBLE);
				specifiedEvaluateCopyTv.setText(R.string.order_detail_copy2);
				if (!StringUtils.isEmpty(ratePic)) {
					specifiedEvaluateCopyTv.setText(R.string.order_detail_copy3);
				}
			}
		}

		// Any platform other than 2 or 3 keeps add_taobao.
		String platformStr = getString(R.string.add_taobao);
		if (platform == 1) {
			platformStr = getString(R.string.add_taobao);
		} else if (platform == 2) {
			platformStr = getString(R.string.account_jd1);
		} else if (platform == 3) {
			platformStr = getString(R.string.account_pdd1);
		}

		DebugLog.log("platformStr===========" + platform + ":::" + platformStr);
		// Both calls show the same notice. Only the code differs, and 228 makes geRiDan follow
		// with the alternate-days notice.
		if (orderType == 1 && buyTime == 2) {
			showDialogWithArgs(UiUtils.getFormattedString(R.string.task_taobaohao, platformStr), getString(R.string.alternate_days_sure), 228,
					R.string.task_taobaohao_content, order.getBuyer(), platformStr, platformStr);
		} else {
			showDialogWithArgs(UiUtils.getFormattedString(R.string.task_taobaohao, platformStr), getString(R.string.alternate_days_sure), 0,
					R.string.task_taobaohao_content, order.getBuyer(), platformStr, platformStr);
		}
	}

	//待备注关键词
	private void showMarkKeywords() {
		// markKeywords must hold at least one entry, because get(0) is read with no size check.
		keyword1Layout.setVisibility(View.VISIBLE);
		keyword2Tv.setText(UiUtils.getFormattedString(R.string.order_detail_keyword2, order.getMarkKeywords().get(0))); //搜索词

		// Adds the search hint, compare_hint3 and the footprint hint, two of them wrapped by
		// wrapRequestHint.
		tag1Container.addTag(wrapRequestHint(getString(R.string.search_hint)));
		tag1Container.addTag(getString(R.string.compare_hint3));
		tag1Container.addTag(wrapRequestHint(getString(R.string.foot_print)));
	}

	//显示关键词和订单标签
	private void showOrderTags(int orderType, int buyTime, String rateContent, String ratePic, String rateVideo, String askContent) {
		// Called from showOrderDetail and from completeOperation after keywords are marked, and it
		// only appends tags.
		keyword2Layout.setVisibility(View.VISIBLE);
		int inShopType = order.getInShopType();
		if (inShopType == 1) { //关键字
			// Entry type 1 shows only the first keyword, numbered 1, with its page and remark. An
			// empty or null list leaves the keyword text and search tag out.
			List<KeyWords> keyWordsList = order.getKeywords();
			if (keyWordsList != null && !keyWordsList.isEmpty()) {
				KeyWords keyWords = order.getKeywords().get(0);
				keyword1Tv.setText(UiUtils.getFormattedString(R.string.order_detail_keyword, 1, keyWords.getKeywords(), keyWords.getPage(), keyWords.getRemark()));
				tagContainer.addTag(wrapRequestHint(getString(R.string.search_hint)));
			}
		} else if (inShopType == 2) { //搜索词
			keywordHintTv.setText(R.string.goods_detail_keywords1);
			keyword1Tv.setText(UiUtils.getFormattedString(R.string.order_detail_keyword1, order.getSearchLink()));
			keywordCopy1Tv.setVisibility(View.VISIBLE);
			tagContainer.addTag(wrapRequestHint(getString(R.string.search_hint1)));
		} else if (inShopType == 3) { //二维码
			keywordHintTv.setText(R.string.goods_detail_keywords2);
			keyword1Tv.setVisibility(View.GONE);
			recordIv.setVisibility(View.VISIBLE);
			recordSaveTv.setVisibility(View.VISIBLE);

			ViewStyleUtils.applyStyle(recordSaveTv, R.dimen.margin_1, R.color.color_ec333c, 0, 0);
			ImageLoader.getInstance().loadImage(recordIv, order.getQrcode(), 0);
		}

		//pdd订单
		if (order.getPlatform() == 3) {
			// A platform-3 buyType outside 1 to 3 adds no buy-type tag.
			int buyType = order.getBuyType();
			if (buyType == 1) {
				tagContainer.addTag(getString(R.string.pdd_buy_type1));
			} else if (buyType == 2) {
				tagContainer.addTag(getString(R.string.pdd_buy_type2));
			} else if (buyType == 3) {
				tagContainer.addTag(getString(R.string.pdd_buy_type3));
			}
		}

		// Favorite, cart and chat each add one tag, using the "yes" string when the flag is 1 and
		// the other string in every other case.
		String fav = order.getFav() == 1 ? getString(R.string.fav_hint1) : getString(R.string.fav_hint2); //收藏
		tagContainer.addTag(fav);
		String cart = order.getShopcart() == 1 ? getString(R.string.cart_hint1) : getString(R.string.cart_hint2); //加购
		tagContainer.addTag(cart);
		String im = order.getChat() == 1 ? getString(R.string.im_hint1) : getString(R.string.im_hint2);
		tagContainer.addTag(im);

		// The other-shops comparison applies only to keyword entry. 0 gives compare_hint2, and any
		// other count is put into compare_hint1.
		if (inShopType == 1) {
			int shopOther = order.getShopOther();
			String other = "";
			if (shopOther == 0) {
				other = getString(R.string.compare_hint2);
			} else {
				other = UiUtils.getFormattedString(R.string.compare_hint1, shopOther);
			}
			tagContainer.addTag(other);
		}
		int browseTime = order.getBrowseTime();
		if (browseTime == 1) {
			String tag1 = getString(R.string.baby_browse_time1);
			tagContainer.addTag(tag1);
		} else if (browseTime == 2) {
			String tag1 = getString(R.string.baby_browse_time2);
			tagContainer.addTag(tag1);
		} else if (browseTime == 3) {
			String tag1 = getString(R.string.baby_browse_time3);
			tagContainer.addTag(tag1);
		}
		int goodsOther = order.getGoodsOther();
		// A goodsOther count of 0 adds no tag; any other value is put into other_baby_browse1.
		if (goodsOther != 0) {
			String goodsOtherTag = UiUtils.getFormattedString(R.string.other_baby_browse1, goodsOther);
			tagContainer.addTag(goodsOtherTag);
		}

		tagContainer.addTag(wrapRequestHint(getString(R.string.foot_print))); //足迹
		if (orderType == 1 && buyTime == 2) {
			tagContainer.addTag(getString(R.string.baby_buy_time)); //购买时间
		}

		if (orderType == 1) {
			// tag12 is used unless the platform is 2 or 3, which get tag15 with their own name.
			String confirmTip = wrapRequestHint(getString(R.string.order_detail_tag12));
			if (order.getPlatform() == 2) {
				confirmTip = wrapRequestHint(UiUtils.getFormattedString(R.string.order_detail_tag15, getString(R.string.account_jd1)));

			} else if (order.getPlatform() == 3) {
				confirmTip = wrapRequestHint(UiUtils.getFormattedString(R.string.order_detail_tag15, getString(R.string.account_pdd1)));
			}
			tagContainer.addTag(confirmTip);

			int rate = order.getRate();
			// No buyer-specified review: rate 1 gives tag9, otherwise confirmRate 0 gives tag14
			// and any other value tag10. With a specified review, tag11 is always used.
			if (StringUtils.isEmpty(rateContent) && StringUtils.isEmpty(ratePic) && StringUtils.isEmpty(rateVideo)) {
				if (rate == 1) {
					String remind = getString(R.string.order_detail_tag9);
					tagContainer.addTag(remind);
				} else {
					int confirmRate = order.getConfirmRate();
					if (confirmRate == 0) {
						String remind = getString(R.string.order_detail_tag14);
						tagContainer.addTag(remind);
					} else {
						String remind = getString(R.string.order_detail_tag10);
						tagContainer.addTag(remind);
					}
				}

			} else {
				String remind = getString(R.string.order_detail_tag11);
				tagContainer.addTag(remind);
			}
		}

		String itemInsideTag1 = order.getItemInsideTag1();
		String itemInsideTag2 = order.getItemInsideTag2();
		// Both inside tags fill shopeer_search1, and exactly one fills shopeer_search. With
		// neither, the third step hint and its text stay hidden.
		if (!StringUtils.isEmpty(itemInsideTag1) && !StringUtils.isEmpty(itemInsideTag2)) {
			stepHint3Tv.setVisibility(View.VISIBLE);
			otherRequest1Tv.setVisibility(View.VISIBLE);
			otherRequest1Tv.setText(UiUtils.getFormattedString(R.string.shopeer_search1, itemInsideTag1, itemInsideTag2));
		} else if (!StringUtils.isEmpty(itemInsideTag1) || !StringUtils.isEmpty(itemInsideTag2)) {
			String search = "";
			if (!StringUtils.isEmpty(itemInsideTag1)) {
				search = itemInsideTag1;
			}
			if (!StringUtils.isEmpty(itemInsideTag2)) {
				search = itemInsideTag2;
			}
			stepHint3Tv.setVisibility(View.VISIBLE);
			otherRequest1Tv.setVisibility(View.VISIBLE);
			otherRequest1Tv.setText(UiUtils.getFormattedString(R.string.shopeer_search, search));
		}

		if (!StringUtils.isEmpty(askContent)) {
			askLl.setVisibility(View.VISIBLE);
			askContentTv.setText(askContent);
		}
		// getDescription() fills the other-requirements text whatever the entry type.
		otherRequestTv.setText(order.getDescription());
		attentionTv.setVisibility(View.VISIBLE);
		showPictures();
	}

	/**
	 * The main picture always shows. Each of picture1 to picture5 shows on its own when non-empty,
	 * so picture3 can show while picture1 is empty, and the second hint appears if any of them
	 * does.
	 */
	private void showPictures() {
		goodsImgHintTv.setVisibility(View.VISIBLE);
		attention3Tv.setVisibility(View.VISIBLE);

		babyFigureIv.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().loadImage(babyFigureIv, order.getPicture(), 0);
		String picture1 = order.getPicture1();
		if (!StringUtils.isEmpty(picture1)) {
			goodsImgHint1Tv.setVisibility(View.VISIBLE);
			babyFigure1Iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(babyFigure1Iv, order.getPicture1(), 0);
		}
		String picture2 = order.getPicture2();
		if (!StringUtils.isEmpty(picture2)) {
			goodsImgHint1Tv.setVisibility(View.VISIBLE);
			babyFigure2Iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(babyFigure2Iv, order.getPicture2(), 0);
		}
		String picture3 = order.getPicture3();
		if (!StringUtils.isEmpty(picture3)) {
			goodsImgHint1Tv.setVisibility(View.VISIBLE);
			babyFigure3Iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(babyFigure3Iv, order.getPicture3(), 0);
		}
		String picture4 = order.getPicture4();
		if (!StringUtils.isEmpty(picture4)) {
			goodsImgHint1Tv.setVisibility(View.VISIBLE);
			babyFigure4Iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(babyFigure4Iv, order.getPicture4(), 0);
		}
		String picture5 = order.getPicture5();
		if (!StringUtils.isEmpty(picture5)) {
			goodsImgHint1Tv.setVisibility(View.VISIBLE);
			babyFigure5Iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(babyFigure5Iv, order.getPicture5(), 0);
		}
	}

	/**
	 * Clears the cancel hint and countdown first, then sets the status text and buttons for the
	 * current status, so each redraw starts from a clean state. A status outside the listed ones
	 * keeps the earlier labels.
	 */
	private void refreshStatus() {
		cancelHintTv.setVisibility(View.GONE);
		countdownTv.setVisibility(View.GONE);
		int status = order.getStatus();
		if (status == 1) {
			statusTv.setText(R.string.order_status1);

			// While keywords still need marking, btn1 names that step instead of the check steps.
			if (order.getMarkKeywordsFlag() == 2) { //待备注关键词，修改显示按钮，备注关键词
				btn1Tv.setText(R.string.order_btn14);
			} else {
				refreshFirstButton();
			}
			btn2Tv.setText(R.string.order_btn3);
			btn3Tv.setVisibility(View.GONE);
			// getCountDownTime() is in seconds. startCountdown ignores the call while a timer is
			// running, so redrawing in status 1 does not start a second timer.
			int countdown = order.getCountDownTime();
			if (countdown > 0) {
				countdownTv.setVisibility(View.VISIBLE);
				countdownTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_time, 0, 0, 0);
				startCountdown(countdown);
			}
		} else if (status == 2) {
			statusTv.setText(R.string.order_status2);
			btn1Tv.setText(R.string.order_btn9);
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);
		} else if (status == 15) {
			statusTv.setText(R.string.order_status3);
			btn1Tv.setText(R.string.order_btn13);
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);
		} else if (status == 5) {
			statusTv.setText(R.string.order_status4);
			btn1Tv.setText(R.string.order_btn5);
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);
		} else if (status == 14) {
			statusTv.setText(R.string.order_status5);
			btn1Tv.setText(R.string.order_btn5);
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);
		} else if (status == 6) {
			statusTv.setText(R.string.order_status6);
			btn1Tv.setText(R.string.order_btn9);
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);
		} else if (status == 9) {
			statusTv.setText(R.string.order_status7);
			btn1Tv.setText(R.string.order_btn8);
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);
		} else if (status == 11) {
			statusTv.setText(R.string.order_status8);
			// With buyPicFlag 1, btn1 shows the next check step, matching onEvent, which resumes
			// the chain for this case.
			if (order.getBuyPicFlag() == 1) {
				refreshFirstButton();
			} else {
				btn1Tv.setText(R.string.order_btn8);
			}
			btn2Tv.setVisibility(View.GONE);
			btn3Tv.setVisibility(View.GONE);

			if (order != null) {
				//取消订单原因 1.买家，2.超时未完成，3.平台
				int cancelFlag = order.getCancelFlag();
				// Cancel flags 1, 2 and 3 each show their own hint and reuse countdownTv for the
				// cancel reason. Other values show neither.
				if (cancelFlag == 1) {
					cancelHintTv.setVisibility(View.VISIBLE);
					cancelHintTv.setText(R.string.cancel_buyer);
					countdownTv.setVisibility(View.VISIBLE);
					countdownTv.setText(UiUtils.getFormattedString(R.string.cancel_way, order.getCancelReason()));
				} else if (cancelFlag == 2) {
					cancelHintTv.setVisibility(View.VISIBLE);
					cancelHintTv.setText(R.string.complete_timeout);
					countdownTv.setVisibility(View.VISIBLE);
					countdownTv.setText(UiUtils.getFormattedString(R.string.cancel_way, order.getCancelReason()));
				} else if (cancelFlag == 3) {
					cancelHintTv.setVisibility(View.VISIBLE);
					cancelHintTv.setText(R.string.cancel_platform);
					countdownTv.setVisibility(View.VISIBLE);
					countdownTv.setText(UiUtils.getFormattedString(R.string.cancel_way, order.getCancelReason()));
				}
			}
		}
		// Ends a timer left from status 1 once the status moves on, for example after a cancel
		// sets it to 11.
		if (status != 1) {
			stopCountdown();
		}
	}

	/**
	 * Uses the same step order as processOrderStep, so the label always names the step the next
	 * btn1 click will run.
	 */
	private void refreshFirstButton() {
		int checkShopName = order.getCheckShopName();
		int pickHole = order.getIsPickHole();
		int itemflag1 = order.getItemflag1();
		int itemflag2 = order.getItemflag2();
		int itemflag3 = order.getItemflag3();
		int itemflag4 = order.getItemflag4();
		int itemflag5 = order.getItemflag5();
		if (checkShopName != 1) {
			btn1Tv.setText(R.string.order_btn2); //查店铺
		} else if (pickHole != 1) {
			btn1Tv.setText(R.string.order_btn10); //领坑位
		} else if (itemflag1 == 1 || itemflag2 == 1 || itemflag3 == 1 || itemflag4 == 1 || itemflag5 == 1) {  //查标题的步骤
			btn1Tv.setText(R.string.check_title_btn);
		} else {
			btn1Tv.setText(R.string.order_btn1);
		}
	}

	/**
	 * Opens a notice with result 2 that cannot be cancelled. code is handed to the dialog;
	 * showOrderDetail passes 228 in the one case geRiDan handles.
	 */
	private void showDialogWithArgs(String text, String sure, int code, int resId, Object... args) {
		NoticeDialog dialog = new NoticeDialog(this, code);
		dialog.setResult(2);
		dialog.setTextsWithArgs(text, sure, resId, args);
		dialog.disableCancel();
		dialog.show();
	}

	/**
	 * Same as showDialogWithArgs but with plain title, text and button strings.
	 */
	private void showSimpleDialog(String title, String text, String sure, int code) {
		NoticeDialog dialog = new NoticeDialog(this, code);
		dialog.setResult(2);
		dialog.setTexts(title, text, sure);
		dialog.disableCancel();
		dialog.show();
	}

	private String wrapRequestHint(String text) {
		// Puts a hint into the order_detail_request format, which marks it as a requirement tag.
		return UiUtils.getFormattedString(R.string.order_detail_request, text);
	}

	//开始倒计时
	private void startCountdown(final int seconds) {
		// Counts down by mapping an increasing tick to "seconds minus tick". interval(0, 1s) fires
		// at once and then every second, and take(seconds + 1) keeps ticks 0..seconds. For seconds
		// = 3 the view shows 3, 2, 1, 0 over about three seconds and then completes. A countdown
		// still running goes on, so the redraw after each step starts no second timer.
		if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
			return;
		}
		Observable.interval(0, 1, TimeUnit.SECONDS)
				.take(seconds + 1)
				.map(new Function<Long, Long>() {
					@Override
					public Long apply(@NonNull Long aLong) throws Exception {
						return seconds - aLong;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(@NonNull Disposable disposable) {
						// Kept at once, so a second call while this timer runs returns early and
						// stopCountdown can cancel it.
						countdownDisposable = disposable;
					}

					@Override
					public void onNext(@NonNull Long aLong) {
						showCountdown(aLong);
					}

					@Override
					public void onError(@NonNull Throwable throwable) {
						// An error ends the countdown the same way as a normal finish: the timer
						// reference is cleared and the view hidden.
						stopCountdown();
						countdownTv.setVisibility(View.GONE);
					}

					@Override
					public void onComplete() {
						// The subscription already counts as disposed here, so stopCountdown does
						// not hide countdownTv; it is hidden here, and an expired countdown leaves
						// no "0" on screen.
						stopCountdown();
						countdownTv.setVisibility(View.GONE);
					}
				});
	}

	private void showCountdown(@NonNull Long remaining) {
		// remaining is at most the seconds passed to startCountdown, so intValue does not
		// overflow.
		countdownTv.setText(UiUtils.getFormattedString(R.string.countdown_time, DateUtils.formatCountdown(remaining.intValue())));
	}

	//停止倒计时
	private void stopCountdown() {
		// Hides the view only when it cancels a running timer. Clearing the reference lets a later
		// startCountdown begin a new one.
		if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
			countdownTv.setVisibility(View.GONE);

			countdownDisposable.dispose();
			countdownDisposable = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer before the views go away and unregisters from RxBus so no further
		// events reach this instance.
		stopCountdown();
		RxBus.getDefault().unregister(OrderDetailActivity.this);
		super.onDestroy();
	}
}
