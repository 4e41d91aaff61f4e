/*
 * Home page that lists goods in pages below a header view, using the paging of
 * RefreshListFragment. Loading runs as a chain of tagged requests. onLazyLoad asks for location
 * permission and fetches the system config. On success it adds the header, stores the config in
 * YueKeApplication and fetches the announcements, and when those arrive it fills the header
 * flipper and loads page 1, messages and order counts. onSuccess and onError route each result by
 * its tag and pass goods results on to the base class, and a one-second timer started on render
 * counts down each item's buy end time.
 */
package com.fenmelix.meipo.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Goods;
import com.fenmelix.meipo.bean.OrderNum;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.FetchDefault;
import com.fenmelix.meipo.request.GoodsApi;
import com.fenmelix.meipo.request.MapQuery;
import com.fenmelix.meipo.request.MessageApi;
import com.fenmelix.meipo.request.OrderNumApi;
import com.fenmelix.meipo.request.SystemConfigApi;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.activity.GoodsDetailActivity;
import com.fenmelix.meipo.ui.adapter.GoodsAdapter;
import com.fenmelix.meipo.ui.dialog.NoticeDialog;
import com.fenmelix.meipo.ui.view.HomeHead;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */

public class HomeFragment extends RefreshListFragment<Goods> {

  /**
   * The index-notice dialog (code 0); the unread-message dialog (code 217) is its own.
   */
  NoticeDialog noticeDialog;
  /**
   * Created on first need, reused afterwards, and dismissed in onDestroy.
   */
  NoticeDialog messageDialog;
  /**
   * Handle of the countdown; it is null when stopped, which lets startCountdown create a new one.
   */
  Disposable countdownTimer;

  HomeHead homeHead;
  /**
   * Each api is built lazily with its key and this fragment. onStart, onComplete, onSuccess and
   * onError tell results apart by comparing the tag with these keys.
   */
  FetchDefault announcementApi;
  GoodsApi goodsApi;
  OrderNumApi orderNumApi;
  SystemConfigApi systemConfigApi;
  MapQuery applyApi;
  MessageApi messageApi;

  String announcementKey = "announcement";
  String goodsKey = "goods";
  String orderNumKey = "orderNum";
  String systemConfigKey = "systemConfig";
  String applyKey = "applyImmediately";
  String messageKey = "message";

  /**
   * Reused across goods requests, and its keys are overwritten on each call. An earlier type value
   * therefore stays if homeHead is null at the next call.
   */
  Map<String, String> requestParams = new HashMap<>();

  @Override
  protected void setUpList() {
    // Registered here and unregistered in onDestroy; this is what lets homeTab receive bus code
    // 204.
    RxBus.getDefault().register(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    stateView.initList(this, layoutManager);

    int margin = SystemUtil.getDimenPixelOffset(R.dimen.margin_10);
    OrientedDividerDecoration dividerDecoration = 
    new OrientedDividerDecoration(
        getActivity(), OrientedDividerDecoration.MODE_VERTICAL, margin, UiUtils.getColor(R.color.color_f9f9f9));
    stateView.addItemDecoration(dividerDecoration);

    // Inflated without a parent and attached as list header only after the system config arrives.
    // It gets the same code 204 that homeTab listens on.
    homeHead = (HomeHead) LayoutInflater.from(getActivity()).inflate(R.layout.view_home_head, null);
    homeHead.setHomeTabCode(204);
  }

  @Override
  public void onRefresh() {
    // A pull to refresh reloads page 1 through the base class and re-fetches messages and order
    // counts, but not the system config or the announcements.
    super.onRefresh();

    loadMessages();
    loadOrderNum();
  }

  @Override
  protected void onLazyLoad() {
    // The adapter is created on first lazy load, not in setUpList, so it exists only once the page
    // has been shown.
    adapter = new GoodsAdapter(getActivity(), this);
    stateView.setAdapter(adapter);

    PermissionHelper.requestPermissions(getActivity(),
                                        222,
                                        Manifest.permission.ACCESS_COARSE_LOCATION);
    loadSystemConfig();
  }

  @Override
  public void onStart(String tag) {
        // The apply request shows a loading dialog instead of the list spinner; every other tag
        // uses the base class spinner.
        if (TextUtils.equals(tag, applyKey)) {
          showLoading(R.string.loading_hint, true);
        } else {
          super.onStart(tag);
        }
      }


  @Override public void onComplete(String tag) {
    if (TextUtils.equals(tag, applyKey)) {
      dismissLoading();
    } else {
      super.onComplete(tag);
    }
  }

  @Override public void onError(String tag, String code, String message) {
    // Config and announcement failures re-issue the same request at once. Apply failures show the
    // message. Goods failures refresh the header tab and then go through the base class. Failures
    // for any other tag are ignored.
    if (isAdded()) {
      if (TextUtils.equals(tag, systemConfigKey)) {
        loadSystemConfig();
      } else if (TextUtils.equals(tag, announcementKey)) {
        loadAnnouncement();
      } else if (TextUtils.equals(tag, applyKey)) {
        showToast(message);
      } else if (TextUtils.equals(tag, goodsKey)){
        if(homeHead != null){
          homeHead.refreshTab();
        }
        super.onError(tag, code, message);
      }
    }
  }

  @Override public void onSuccess(String tag, final Object result) {
    if (isAdded()) {
      if (TextUtils.equals(tag, systemConfigKey)) {
        SystemConfig systemConfig = (SystemConfig) result;
        if (homeHead != null) {
          stateView.addHeader(homeHead);
          // From here on, showEmpty passes false as the empty view's retry flag.
          retryable = false;
        }
        YueKeApplication.setSystemConfig(systemConfig);
        loadAnnouncement();
      } else if (TextUtils.equals(tag, announcementKey)) {
        List announcements = (List) result;
        if (homeHead != null) {
          homeHead.setViewFlipper(announcements);
        }

        // Page 1 is requested only after the announcements arrive, so the goods list waits on both
        // the config and the announcements.
        loadPage(false);
        loadMessages();
        loadOrderNum();
      } else if (TextUtils.equals(tag, applyKey)) {
        showToast(R.string.applyimmed_suc);
        RxBus.getDefault().post(217, 3);
      } else if(TextUtils.equals(tag, messageKey)){
        List messages = (List) result;
        // The dialog is shown only for a non-empty list and cannot be cancelled, and the same
        // instance is reused for later results.
        if(messages != null && !messages.isEmpty()) {
          if(messageDialog == null) {
            messageDialog = new NoticeDialog(getActivity(), 217);
          }
          messageDialog.setResult(2);
          messageDialog.disableCancel();
          messageDialog.show();
        }
      } else if (TextUtils.equals(tag, goodsKey)){
        if(homeHead != null){
          homeHead.refreshTab();
        }

        super.onSuccess(tag, result);
      } else if(TextUtils.equals(tag, orderNumKey)){
        OrderNum orderNum = (OrderNum) result;
        if (orderNum != null) {
          if (homeHead != null) {
            homeHead.setTabTextStr(orderNum.getGoodsCount2());
          }

          // show the index notice only once per distinct text
          String notice = orderNum.getIndexMessage();
          // Example: with "A" stored, a notice of "A" is skipped, while "B" is saved and shown.
          // The text is saved before showing, so the same text is never shown twice.
          if (!StringUtils.isEmpty(notice) && !TextUtils.equals(notice, (String) PrefsStore.get("notice", ""))) {
            PrefsStore.put("notice", notice);
            if(noticeDialog == null) {
              noticeDialog = new NoticeDialog(getActivity(), 0);
            }
            noticeDialog.setTexts("", notice, getString(R.string.alternate_days_sure));
            noticeDialog.disableCancel();
            noticeDialog.show();
          }
        }
      }
    }
  }

  /**
   * Called by the base class loadPage with the page number it tracks.
   */
  @Override void requestPage(int page) {
    loadGoods(page);
  }

  /**
   * Gives the adapter the loadingMore flag along with the items, then starts the countdown. A
   * timer that is already running is kept, not restarted.
   */
  @Override
  void renderItems(List<Goods> items, boolean isNewData, boolean isLastPage) {
    ((GoodsAdapter) adapter).setGoods(loadingMore, items);
    recyclerView.notifyDataChanged();

    startCountdown();
  }

  @Override public void onEvent(int id, Object object) {
    if (id == R.id.item_goods_ll1) {
      Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
      // The event object is the tapped item's position in items.
      intent.putExtra("goodsId", items.get((int) object).getGoodsId());
      startActivity(intent);
    }
  }


  /**
   * Bus code 204 triggers a full refresh on the main thread.
   */
  @RxSubscribe(code = 204, observeOnThread = EventThread.MAIN)
  public void homeTab(int type) {
    onRefresh();
  }

  private void loadSystemConfig() {
    if(systemConfigApi == null) {
      systemConfigApi = new SystemConfigApi(systemConfigKey, this);
    }
    systemConfigApi.request();
  }

  private void loadMessages(){
    if(messageApi == null) {
      messageApi = new MessageApi(messageKey, this);
    }
    messageApi.query(1, 10, 2,
            "0", true);
  }

  @Override public void onDestroy() {
    // The dialogs and the timer are shut down before the bus is unregistered and super runs.
    if (noticeDialog != null) {
      noticeDialog.dismiss();
    }
    if (messageDialog != null) {
      messageDialog.dismiss();
    }
    stopCountdown();
    RxBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private void loadAnnouncement() {
    if (announcementApi == null) {
      announcementApi = new FetchDefault(announcementKey, this);
    }
    announcementApi.request(false);
  }

  private void loadGoods(int page) {
    if (goodsApi == null) {
      goodsApi = new GoodsApi(goodsKey, this);
    }
    // buyer comes from the stored taobao preference, or is empty if there is none. A size of 10
    // matches the base class check that treats fewer than 10 results as the last page.
    requestParams.put("buyer", (String) PrefsStore.get("taobao", ""));
    requestParams.put("page", Integer.toString(page));
    requestParams.put("size", Integer.toString(10));
    if (homeHead != null) {
      requestParams.put("type", Integer.toString(homeHead.getHomeCurTab()));
    }
    requestParams.put("sort_mode", "3");
    requestParams.put("sort_type", "1");
    goodsApi.request(requestParams, true);
  }

  private void loadOrderNum() {
    if(orderNumApi == null){
      orderNumApi = new OrderNumApi(orderNumKey, this);
    }

    orderNumApi.request(false);
  }

  // ticks every second and counts down each item's buy end time
  private void startCountdown() {
    // Example: an item at 3 shows 2, then 1, then 0, and stays at 0 on later ticks. The map only
    // checks for a non-empty list on a background thread; the decrement and the adapter refresh
    // happen on the main thread.
    if (countdownTimer == null) {
      countdownTimer = Observable
          .interval(0, 1, TimeUnit.SECONDS)
          .map(new Function<Long, Boolean>() {
            @Override public Boolean apply(Long aLong) throws Exception {
              return items != null && !items.isEmpty();
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Boolean>() {
            @Override public void accept(Boolean result) throws Exception {
              if (result) {
                boolean alive = false;
                for(Goods goods : items){
                  int buyEtime = goods.getBuyEtime();
                  if(buyEtime <= 1){
                    goods.setBuyEtime(0);
                  } else {
                    goods.setBuyEtime(--buyEtime);
                  }
                  alive = true;
                }

                if (alive) {
                  ((GoodsAdapter) adapter).refreshApplyTimes();
                } else {
                  stopCountdown();
                }
              }
            }
          });
    }
  }

  private void stopCountdown() {
    // Setting the field to null lets the next render start a fresh timer.
    if (countdownTimer != null && !countdownTimer.isDisposed()) {
      countdownTimer.dispose();
      countdownTimer = null;
    }
  }

  @Override protected void initData() {
  }

  @Override protected void onVisible() {
  }

  @Override protected void onHidden() {
  }
}
