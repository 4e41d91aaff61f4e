/*
 * Hosts the app's main screen: a five-page pager switched by a bottom tab bar, plus four action
 * buttons shown only on the first tab, and it starts and stops the user's online session. Setup
 * registers the activity on RxBus, builds the pager, and fires version-check, push-registration
 * and log-upload requests. Every request reports back through the RequestCallback methods, which
 * branch on the tag string given to each task. Most other flows arrive as RxBus events whose
 * integer codes link a dialog or helper to a handler here; for example, permission request 222
 * returns to locationPermission and location results arrive as 223. The user held by
 * YueKeApplication and its UserInfoCache entry are updated together on every change. The countdown
 * Disposable is shared state, cancelled before a new countdown starts, when the user is cleared,
 * and in onDestroy.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.ActivityStack;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.AppVersionInfo;
import com.fenmelix.meipo.bean.OnLine;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.crash.LogStore;
import com.fenmelix.meipo.request.OfflineTask;
import com.fenmelix.meipo.request.OnlineTask;
import com.fenmelix.meipo.request.PhoneNoticeTask;
import com.fenmelix.meipo.request.PushRegistration;
import com.fenmelix.meipo.request.UserInfoTask;
import com.fenmelix.meipo.request.VersionCheckTask;
import com.fenmelix.meipo.request.Logout;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.LocationHelper;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.pager.FragmentTabAdapter;
import com.fenmelix.meipo.ui.base.FragmentContainerActivity;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.ui.dialog.ConfirmDialog;
import com.fenmelix.meipo.ui.dialog.LogoutHintDialog;
import com.fenmelix.meipo.ui.dialog.PhoneNoticeDialog;
import com.fenmelix.meipo.ui.dialog.UpdateDialog;
import com.fenmelix.meipo.ui.home.AdminFragment;
import com.fenmelix.meipo.ui.home.HomeFragment;
import com.fenmelix.meipo.ui.home.HomeOrderListFragment;
import com.fenmelix.meipo.ui.home.MessageListFragment;
import com.fenmelix.meipo.ui.home.OrderFragment;
import com.fenmelix.meipo.ui.view.MainTab;
import com.fenmelix.meipo.ui.widget.NoScrollViewPager;
import com.fenmelix.meipo.update.UpdateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */

public class MainActivity extends FragmentContainerActivity implements RequestCallback {

    /**
     * Filled only by a successful fix in locationResult. city stays empty until then, which
     * onEvent uses to decide whether to ask for location permission first, and latitude and
     * longitude stay 0.0.
     */
    LocationHelper locationHelper;
    double latitude;
    double longitude;
    String province;
    String city;

    /**
     * Countdown started by startOnlineCountdown; non-null until cancelOnlineCountdown disposes it.
     */
    Disposable countdownDisposable;

    private int tabIndex = 0;//当前Tab页面索引

    MainTab mainTab;//底部Tab切换控件
    NoScrollViewPager viewPager;//内容页面控件
    FragmentTabAdapter pagerAdapter;//内容页面适配器

    HomeFragment homeFragment;
    OrderFragment orderFragment;
    AdminFragment promoteTabFragment;

    TextView taobaoView;
    TextView redPacketView;
    TextView operationView;
    TextView everyTaobaoView;

    /**
     * Tasks are created once (in setupViews or lazily) and reused. Each gets one of the tag
     * strings below, which is how onStart, onSuccess and the other callbacks tell their results
     * apart.
     */
    UserInfoTask userInfoTask;
    PushRegistration bindJpushTask;
    VersionCheckTask versionCheckTask;

    AppVersionInfo versionInfo;
    UpdateDialog updateDialog;

    Logout errorLogTask;

    OnlineTask onlineTask;
    OfflineTask offlineTask;
    PhoneNoticeTask phoneNoticeTask;

    /**
     * Compared with TextUtils.equals in the callbacks. userInfoTag marks the one request that runs
     * without a loading dialog and is re-sent on error.
     */
    String userInfoTag = "userInfo";
    String bindJpushTag = "bindJpush";
    String versionUpdateTag = "versionUpdate";

    String errorTag = "error";

    String onlineTag = "online";
    String offlineTag = "offline";
    String noticePhoneTag = "noticePhone";

    /**
     * Notice chosen in the phone-notice dialog, kept here because the success branch for
     * noticePhoneTag stores this field rather than the response object.
     */
    private String phoneNotice;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.activity_main_content);
        mainTab = findViewById(R.id.activity_main_tab);
        taobaoView = findViewById(R.id.activity_main_taobao);
        redPacketView = findViewById(R.id.activity_main_redpacket);
        operationView = findViewById(R.id.activity_main_operation);
        everyTaobaoView = findViewById(R.id.activity_main_every_taobao);

    }

    @Override
    public void setupViews() {
        // Lets the @RxSubscribe methods below receive events; undone in onDestroy.
        RxBus.getDefault().register(this);

        // Page order fixes the indexes used elsewhere: 0 home, 1 orders, 2 messages, 3
        // HomeOrderListFragment, 4 AdminFragment. checkEvaluate and promoteFragment switch pages
        // by these numbers.
        pagerAdapter = new FragmentTabAdapter(this, getSupportFragmentManager(), viewPager);
        pagerAdapter.addFragment(HomeFragment.class, null);//首页
        pagerAdapter.addFragment(OrderFragment.class, null);//订单
        pagerAdapter.addFragment(MessageListFragment.class, null);//消息中心
        pagerAdapter.addFragment(HomeOrderListFragment.class, null);
        pagerAdapter.addFragment(AdminFragment.class, null);//推广

        // With five pages, a limit of 4 on each side keeps every created page alive.
        viewPager.setOffscreenPageLimit(4);//最多缓存4个
        mainTab.bindTabs();
        mainTab.setPosition(tabIndex);
        // Applies tabIndex to both the tab bar and the pager so the button visibility matches the
        // start page.
        setTabSelection(tabIndex);
        taobaoView.setText(R.string.start_online);

        //检测版本更新
        versionCheckTask = new VersionCheckTask(versionUpdateTag, this);
        versionCheckTask.request();

        bindJpushTask = new PushRegistration(bindJpushTag, this);
        bindJpushTask.register();
        //上传日志
        uploadErrorLog();
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(taobaoView, this);
        ClickBinder.bindSlowClick(redPacketView, this);
        ClickBinder.bindSlowClick(operationView, this);
        ClickBinder.bindSlowClick(everyTaobaoView, this);
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume so the order badge, cached user and countdown follow server
        // state; this request shows no loading dialog.
        requestUserInfo();
        super.onResume();
    }

    @Override
    public void onEvent(int id, Object object) {
        // The online button works in steps. Location services must be on, and a fix must exist
        // (city set); otherwise a permission request is made and the user must tap again after
        // locationResult fills city. With a user present, a read flag of 1 sends the offline
        // request. Otherwise a missing phone notice opens the dialog whose choice returns as event
        // 237, and only with a notice does startOnline run. With no user, nothing happens.
        if (id == R.id.activity_main_taobao) {
            if (!SystemUtil.isLocationEnabled()) {
                showToast(R.string.loaction_service);
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                return;
            }
            if (StringUtils.isEmpty(city)) {
                PermissionHelper.requestPermissions(this, 222, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                return;
            }

            UserInfo userInfo = YueKeApplication.getUserInfo();
            if (userInfo != null) {
                if (userInfo.getReadFlag() == 1) {
                    stopOnline();
                } else {
                    if (StringUtils.isEmpty(userInfo.getPhontNotice())) {
                        new PhoneNoticeDialog(this, 237).showDialog();
                    } else {
                        startOnline();
                    }
                }
            }
        } else if (id == R.id.activity_main_operation) {
            //采集操作说明
            Intent intent = new Intent(this, WebViewActivity.class);
            // The page address is the base URL from the AES key object plus a fixed path.
            intent.putExtra("url", YueKeApplication.getAesKey().getBaseUrl() + "index/index/detail/id/147.html");
            intent.putExtra("title", getString(R.string.start_operation));
            startActivity(intent);
        } else if (id == R.id.activity_main_every_taobao) {
            startActivity(new Intent(this, AuthorizeTaoBaoActivity.class));
        } else if (id == R.id.activity_main_redpacket) {
            startActivity(new Intent(this, RedpacketActivity.class));
        }
    }


    /**
     * Starts the online request directly, without the location and phone-notice checks made in
     * onEvent.
     */
    @RxSubscribe(code = 242, observeOnThread = EventThread.MAIN)
    public void realnameHint(String type) {
        startOnline();
    }

    @RxSubscribe(code = 2, observeOnThread = EventThread.MAIN)
    public void setTabSelection(int index) {
        this.tabIndex = index;
        if (tabIndex == 0) {
            taobaoView.setVisibility(View.VISIBLE);
            redPacketView.setVisibility(View.VISIBLE);
            operationView.setVisibility(View.VISIBLE);
            if (YueKeApplication.getSystemConfig().getIsTaobaoDetail() == 1) {
                everyTaobaoView.setVisibility(View.VISIBLE);
            }
        } else {
            taobaoView.setVisibility(View.GONE);
            redPacketView.setVisibility(View.GONE);
            operationView.setVisibility(View.GONE);
            everyTaobaoView.setVisibility(View.GONE);
        }

        // false switches pages without the paging animation.
        viewPager.setCurrentItem(tabIndex, false);
    }


    /**
     * 将所有的Fragment全部置为隐藏状态
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    @SuppressWarnings("unused")
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }

        if (promoteTabFragment != null) {
            transaction.hide(promoteTabFragment);
        }
    }

    @Override
    protected void onDestroy() {
        // The update dialog is dismissed and the countdown stopped so neither outlives the
        // activity, and the RxBus registration is dropped before super.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        cancelOnlineCountdown();

        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart(String tag) {
        // Every request except the background user-info refresh shows the loading dialog;
        // onComplete hides it under the same rule.
        if(!TextUtils.equals(tag, userInfoTag)) {
            showLoading(R.string.loading_hint, true);
        }
    }

    @Override
    public void onComplete(String tag) {
        if(!TextUtils.equals(tag, userInfoTag)) {
            dismissLoading();
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // Results that arrive after finish are dropped. A failed user-info request is sent again
        // at once; any other failure shows the server message.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, userInfoTag)) {
            requestUserInfo();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        if (isFinishing()) {
            return;
        }

        // Update type "0", or a URL not ending in .apk, shows nothing. Otherwise a non-cancelable
        // dialog appears whose update-now button requests storage permission with code 92, handled
        // by writeExternalStorage.
        if (TextUtils.equals(versionUpdateTag, tag)) {
            versionInfo = (AppVersionInfo) obj;//数据可能为空
            if (versionInfo != null) {
                if (!"0".equals(versionInfo.getUpdtype())
                        && versionInfo.getUpdurl().endsWith(".apk")) {
                    updateDialog = new UpdateDialog(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                    updateDialog.setListener(new EventCallback() {
                        @Override
                        public void onEvent(int id, Object object) {
                            if (id == R.id.dialog_update_now) {
                                PermissionHelper.requestPermissions(MainActivity.this, 92, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            }
                        }
                    });
                    updateDialog.makeNonCancelable();
                    updateDialog.show();
                }
            }
        } else if (TextUtils.equals(tag, userInfoTag)) {
            UserInfo userInfo = (UserInfo) obj;
            // Only a response with a non-empty user id is applied. The map keys are the cache's
            // field names, and the application user is then replaced by the merged cached copy
            // rather than by the response object.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                //订单为0的处理
                mainTab.setOrderNum(userInfo.getRateNum());

                Map<String, Object> map = new HashMap<>();
                map.put("wallet_money", userInfo.getBalanceMoney());
                map.put("withdrawal_money", userInfo.getWithdrawalMoney());
                map.put("apply_num", userInfo.getApplyNum());
                map.put("default_rate_num", userInfo.getDefaultRateNum());
                map.put("rate_num", userInfo.getRateNum());
                map.put("bank_status", userInfo.getBindBankStatus());
                map.put("realnameauth", userInfo.getRealnameAuth());
                map.put("realname", userInfo.getRealname());
                map.put("message_num", userInfo.getMessageNum());

                map.put("promote_code", userInfo.getPromoteCode());
                map.put("share_title", userInfo.getShareTitle());
                map.put("share_content", userInfo.getShareContent());
                map.put("share_img", userInfo.getShareImg());
                map.put("share_url", userInfo.getShareUrl());

                map.put("score", userInfo.getScore());
                map.put("share_title_seller", userInfo.getShareSellerTitle());
                map.put("share_content_seller", userInfo.getShareSellerContent());
                map.put("share_img_seller", userInfo.getShareSellerImg());
                map.put("share_url_seller", userInfo.getShareSellerUrl());
                //采集开关
                map.put("read_flag", userInfo.getReadFlag());
                map.put("ready_time", userInfo.getReadTime());
                map.put("phone_notice", userInfo.getPhontNotice());
                map.put("coin", userInfo.getCoin());
                map.put("onlineday", userInfo.getOnlineDay());
                map.put("onlinetime", userInfo.getOnlineTime());
                map.put("proxy", userInfo.getProxy());
                map.put("threeproxy", userInfo.getThreeProxy());

                UserInfoCache.getInstance().updateUserInfo(userInfo.getUserId(), map);
                YueKeApplication.setUserInfo(UserInfoCache.getInstance().getUserInfo());
                // An active session reported by the server restarts the countdown from the
                // server's remaining seconds. startOnlineCountdown cancels the old one first, so
                // the refresh on each resume never leaves two running.
                if (userInfo.getReadFlag() == 1 && userInfo.getReadTime() > 0) {
                    taobaoView.setText(UiUtils.getFormattedString(R.string.onlineing, DateUtils.formatDuration(userInfo.getReadTime())));
                    startOnlineCountdown(userInfo.getReadTime());
                }
                // The rating prompt appears at most once per calendar day: today's yyyyMMdd string
                // is saved under curdate when it shows, and a stored value equal to today skips
                // it. It is also skipped while the update dialog is showing, without saving the
                // date, so a later refresh the same day can still show it. Its confirm posts 240
                // to checkEvaluate.
                if (userInfo.getRateNum() > 0) {//立即评价
                    if (updateDialog == null || !updateDialog.isShowing()) {
                        String date = DateUtils.formatCurrentDate("yyyyMMdd");
                        String curdate = (String) PrefsStore.get("curdate", "");
                        if (!TextUtils.equals(date, curdate)) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(this, 240, getString(R.string.evaluate_content), getString(R.string.dialog_cancel), getString(R.string.evaluate_check));
                            confirmDialog.setPostOnCancel(true);
                            confirmDialog.show();
                            PrefsStore.put("curdate", date);
                        }
                    }
                }
            }
        } else if (TextUtils.equals(tag, noticePhoneTag)) {
            // Stores the chosen notice in both the application user and the cache; the success
            // toast shows even when no user is set.
            UserInfo userInfo = YueKeApplication.getUserInfo();
            if (userInfo != null) {
                userInfo.setPhontNotice(phoneNotice);
                YueKeApplication.setUserInfo(userInfo);

                Map<String, Object> map = new HashMap<>();
                map.put("phone_notice", phoneNotice);
                UserInfoCache.getInstance().updateUserInfo(userInfo.getUserId(), map);
            }
            showToast(R.string.phone_notice_suc);
        } else if (TextUtils.equals(tag, onlineTag)) {
            // Marks the user online with the server's remaining time, mirrors flag and time into
            // the cache, and starts the countdown from that value.
            OnLine onLine = (OnLine) obj;
            UserInfo userInfo = YueKeApplication.getUserInfo();
            if (userInfo != null) {
                taobaoView.setText(UiUtils.getFormattedString(R.string.onlineing, DateUtils.formatDuration(onLine.getReadTime())));

                userInfo.setReadFlag(1);
                userInfo.setReadTime(onLine.getReadTime());
                YueKeApplication.setUserInfo(userInfo);

                Map<String, Object> map = new HashMap<>();
                map.put("read_flag", 1);
                map.put("ready_time", onLine.getReadTime());
                UserInfoCache.getInstance().updateUserInfo(userInfo.getUserId(), map);
                startOnlineCountdown(userInfo.getReadTime());
            }
        } else if (TextUtils.equals(tag, offlineTag)) {
            UserInfo userInfo = YueKeApplication.getUserInfo();
            if (userInfo != null) {
                // The countdown stops before flag and time are reset to 0, so no later tick writes
                // a remaining time over the reset.
                cancelOnlineCountdown();

                taobaoView.setText(R.string.start_online);
                userInfo.setReadFlag(0);
                userInfo.setReadTime(0);
                YueKeApplication.setUserInfo(userInfo);

                Map<String, Object> map = new HashMap<>();
                map.put("read_flag", 0);
                map.put("ready_time", 0);
                UserInfoCache.getInstance().updateUserInfo(userInfo.getUserId(), map);
            }
        }
    }

    /**
     * Counts the remaining seconds down once per second. interval emits 0,1,2,…; take(time) keeps
     * time of them, and map turns them into time, time-1, …, 1. For example, time 3 gives 3 at
     * once, 2 after 1 s and 1 after 2 s. Each tick writes the remaining value to the application
     * user and the cache. At 1 the countdown is cancelled and the button text reset, so 0 is never
     * shown.
     */
    private void startOnlineCountdown(int time) {
        cancelOnlineCountdown();
        // A new countdown starts only when the field was cleared by the cancel above and time is
        // positive; 0 or less starts nothing.
        if (countdownDisposable == null && time > 0) {
            final int totalSeconds = time;
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(totalSeconds)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) throws Exception {
                            return totalSeconds - aLong;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            int remaining = aLong.intValue();
                            // 1 is the last value take lets through, so this branch ends the
                            // session display.
                            if (aLong == 1) {
                                cancelOnlineCountdown();
                                taobaoView.setText(R.string.start_online);
                            } else {
                                taobaoView.setText(UiUtils.getFormattedString(R.string.onlineing, DateUtils.formatDuration(aLong.intValue())));
                            }
                            // Every tick, the last included, saves its remaining seconds, so the
                            // application user and the cache hold the count of the latest tick.
                            UserInfo userInfo = YueKeApplication.getUserInfo();
                            userInfo.setReadTime(remaining);
                            YueKeApplication.setUserInfo(userInfo);

                            Map<String, Object> map = new HashMap<>();
                            map.put("ready_time", remaining);
                            UserInfoCache.getInstance().updateUserInfo(userInfo.getUserId(), map);
                        }
                    });
        }
    }

    private void cancelOnlineCountdown() {
        // Disposes only a live countdown and then clears the field; with no countdown the call
        // does nothing.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        if (userInfoTask == null) {
            userInfoTask = new UserInfoTask(userInfoTag, this);
        }
        userInfoTask.request(false);
    }

    private void updatePhoneNotice(String phoneNotice) {
        if (phoneNoticeTask == null) {
            phoneNoticeTask = new PhoneNoticeTask(noticePhoneTag, this);
        }
        phoneNoticeTask.request(phoneNotice, true);
    }

    private void startOnline() {//开始采集
        if (onlineTask == null) {
            onlineTask = new OnlineTask(onlineTag, this);
        }
        // Coordinates are sent as decimal strings, longitude before latitude, with the device id;
        // they are 0.0 when no fix has been taken.
        onlineTask.request(province, city, SystemUtil.getDeviceId(this), Double.toString(longitude), Double.toString(latitude), true);
    }

    private void stopOnline() {
        if (offlineTask == null) {
            offlineTask = new OfflineTask(offlineTag, this);
        }
        offlineTask.request(true);
    }

    @RxSubscribe(code = 238, observeOnThread = EventThread.MAIN)
    public void setPhoneNotice(String content) {
        // Opens the same phone-notice dialog as onEvent; its choice returns as event 237.
        new PhoneNoticeDialog(this, 237).showDialog();
    }

    @RxSubscribe(code = 237, observeOnThread = EventThread.MAIN)
    public void phoneNotice(String phoneNotice) {
        this.phoneNotice = phoneNotice;
        updatePhoneNotice(phoneNotice);
    }

    @RxSubscribe(code = 240, observeOnThread = EventThread.MAIN)
    public void checkEvaluate(String content) {
        // Saves ratenum as 1 before switching to page 3. Posting event 2 runs setTabSelection, so
        // the pager and buttons follow the tab bar.
        PrefsStore.put("ratenum", 1);

        //切到订单，然后直接到待评价
        mainTab.setPosition(3);
        RxBus.getDefault().post(2, 3);
    }

    @RxSubscribe(code = 87, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String msg) {
        if (!isFinishing()) {
            showToast(R.string.token_fiale);
            // The user is cleared before the other activities close and login opens; the online
            // countdown, which saves to the user on each tick, stops with it.
            YueKeApplication.setUserInfo(null);
            cancelOnlineCountdown();
            ActivityStack.getInstance().finishAllExcept(MainActivity.class);
            UiUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @RxSubscribe(code = 222, observeOnThread = EventThread.MAIN)
    public void locationPermission(String type) {
        // Receives the outcome of the permission request made with code 222. Type "1" starts a
        // location fix whose result is posted as event 223; anything else shows a hint and opens
        // the app settings.
        if (TextUtils.equals("1", type)) {
            if (locationHelper == null) {
                // Created once and reused: locationResult stops it after a fix, and the next "1"
                // result starts it again.
                locationHelper = new LocationHelper(223);
            }
            locationHelper.startLocation();
        } else {
            showToast(R.string.location_hint);
            UiUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 223, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation aMapLocation) {
        // Error code 12 offers a dialog (code 224) that leads to the system location settings.
        // Code 0 stores coordinates, province and city in fields and preferences and stops the
        // helper. Any other code is ignored, leaving city empty so the next tap asks again.
        if (aMapLocation != null) {
            int errorCode = aMapLocation.getErrorCode();
            if (errorCode == 12) {
                showDialog(224, getString(R.string.location_service_hint), getString(R.string.dialog_cancel), getString(R.string.location_service), null, true);
            } else if (errorCode == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();

                PrefsStore.put("province", aMapLocation.getProvince());
                PrefsStore.put("city", city);
                PrefsStore.put("area", aMapLocation.getDistrict());
                locationHelper.destroyLocation();
            }
        }
    }

    @RxSubscribe(code = 224, observeOnThread = EventThread.MAIN)
    public void goLocationService(String msg) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @RxSubscribe(code = 92, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String type) {
        // Depends on versionInfo and updateDialog set in onSuccess. Type "1" starts the update:
        // update type "2" downloads the file and keeps the non-cancelable dialog open, while any
        // other type starts the update and dismisses it. Otherwise a dialog with type "2" appears,
        // which storageFaile turns into opening the app settings.
        if (TextUtils.equals("1", type)) {
            openUpdate(versionInfo);
            if (!TextUtils.equals("2", versionInfo.getUpdtype())) {
                updateDialog.dismiss();
            }
        } else {
            showDialog(93, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.setting), "2", true);
        }
    }

    private void openUpdate(AppVersionInfo versionInfo) {
        if (TextUtils.equals("2", versionInfo.getUpdtype())) {
            UpdateUtils.downloadToStorage(this, versionInfo.getUpdurl());
        } else {
            UpdateUtils.startUpdate(this, versionInfo.getUpdurl());
        }
    }

    @RxSubscribe(code = 93, observeOnThread = EventThread.MAIN)
    public void storageFaile(String type) {
        if (TextUtils.equals("2", type)) {
            UiUtils.openAppSettings(this);
        }
    }


    @RxSubscribe(code = 94, observeOnThread = EventThread.MAIN)
    public void downLine(String message) {
        if (!isFinishing()) {
            ActivityStack.getInstance().finishAllExcept(MainActivity.class);
            YueKeApplication.setUserInfo(null);
            cancelOnlineCountdown();
            LogoutHintDialog logoutDialog = new LogoutHintDialog(this, 95, message, null, "");
            logoutDialog.disableCancel();
            logoutDialog.show();
        }
    }

    @RxSubscribe(code = 217, observeOnThread = EventThread.MAIN)
    public void promoteFragment(int index) {
        // Switches the tab bar and pager like checkEvaluate; for page 3 it also posts event 235
        // with 0.
        mainTab.setPosition(index);
        RxBus.getDefault().post(2, index);
        if (index == 3) {
            RxBus.getDefault().post(235, 0);
        }
    }

    @RxSubscribe(code = 95, observeOnThread = EventThread.MAIN)
    public void dialogSure(String type) {
        if (TextUtils.equals("2", type)) {
            UiUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    /**
     * 日志上传
     */
    private void uploadErrorLog() {
        // Upload is skipped when no storage is mounted or there is no log file.
        if (!SystemUtil.isSdCardMounted()) {
            return;
        }

        File file = LogStore.getInstance(YueKeApplication.getInstance()).getLogFile();
        if (file == null) {
            return;
        }
        if (errorLogTask == null) {
            errorLogTask = new Logout(errorTag, this);
        }
        // The whole file is read into one string, written to the debug log and uploaded in a
        // single request.
        String log = LogStore.getInstance(YueKeApplication.getInstance()).readFile(file);
        DebugLog.logWarning("errorlog==============" + log);
        errorLogTask.uploadErrorLog(log);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts. A press more than 2000 ms after the
        // last hint shows the hint, records the time and consumes the key. For example, presses at
        // 0 and 1500 ms close every activity on the second, while presses at 0 and 2500 ms show
        // the hint twice. On the closing press, the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            //双击退出应用程序
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
                ToastUtils.show(R.string.double_click_exit_hint);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                ActivityStack.getInstance().finishAll();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
