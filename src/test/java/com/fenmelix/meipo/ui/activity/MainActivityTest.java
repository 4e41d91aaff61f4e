/*
 * Exercises MainActivity under Robolectric from a signed-in state. The tests cover tab switching,
 * back-press exit, going online and offline with a location fix, the notice-phone dialog, the rate
 * prompt, update dialogs and downloads, push registration and logout, crash-log upload and the
 * red-packet screen. setUp resets PrefsStore and the ApiServer store, and routes RxJava's
 * computation scheduler to a TestScheduler, so countdowns and throttled clicks only move when tick
 * advances it. startMain saves the seed user and builds the activity through the static
 * controller, which tearDown destroys. Results are read back from the server store, UserInfoCache,
 * PrefsStore, shown dialogs, toasts and started intents.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.crash.LogStore;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.LocationHelper;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.SystemUtil;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import apiserver.Store;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs, each from the app's start: the user is signed in as LoginActivity
 * leaves it, MainActivity starts as LoginActivity starts it, and the API stand-in answers.
 * The computation scheduler (click throttling, the countdowns) runs on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The location permission the home page requests; tests grant it through the shadow
     * application.
     */
    static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Static so that helpers such as tick and onlineCountdown can reach it; every setUp replaces
     * it.
     */
    public static TestScheduler clock;
    /**
     * Static so startMain can keep the activity it builds and tearDown can destroy it. Tests that
     * destroy it themselves set it to null, so tearDown skips it.
     */
    static ActivityController<MainActivity> controller;
    /**
     * The server's data for the current test. Tests edit it to set up a case and read it to check
     * what the app sent.
     */
    Store store;

    @Before
    public void setUp() throws Exception {
        freshPrefs();
        // The store is reset before it is read, so each test starts from the seed data.
        ApiServer.start().reset();
        store = ApiServer.start().store;
        clock = new TestScheduler();
        // Every request for the computation scheduler now gets the test clock, so time-based
        // operators wait for tick.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // The null check covers tests that never start the main screen and tests that destroyed it
        // already.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
    }

    /**
     * PrefsStore keeps the preferences of the first application of the JVM in statics; this
     * points it at this test's application, with the one value YueKeApplication.onCreate stores.
     */
    public static void freshPrefs() throws Exception {
        // Nulls the private static singleton, so the next PrefsStore call builds a new one on this
        // test's application.
        Field instance = PrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The reset dropped the version value, so it is written again here the way the application
        // would write it.
        PrefsStore.put("version", SystemUtil.getVersionName(RuntimeEnvironment.getApplication()));
    }

    /** Signs the seed user in as LoginActivity does and starts the main screen as it does. */
    public static MainActivity startMain() {
        // The same token goes to PrefsStore and to the cached user, matching what a login saves.
        PrefsStore.put("token", "token-13800000000");
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("token-13800000000");
        user.setMobile("13800000000");
        user.setPassword("e14fcd72fc01736928c70c08a0328de5");
        UserInfoCache.getInstance().saveUserInfo(user);
        // Both the saved cache and the application's in-memory user are set, because the screen
        // can read either.
        YueKeApplication.setUserInfo(user);
        // setup() takes the activity through create, start and resume before the test touches it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Lets the test clock run on by the given seconds. */
    public static void tick(int seconds) {
        // Only work scheduled on the computation scheduler moves forward; main-looper tasks still
        // need idling.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
    }

    /** A dialog on screen that shows the text. */
    public static Dialog dialogWith(String text) {
        // Scans every dialog shown so far and returns the first one still showing whose visible
        // text list holds exactly this string, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /**
     * Depth-first, parent before children. A hidden TextView's own text is skipped, but the
     * children of a hidden group are still visited. EditTexts count as TextViews, so their content
     * is included.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static ObjectNode seedUser(Store store) {
        // The tests treat the first stored user as the signed-in account; edits to this node are
        // what the server answers with.
        return store.users.get(0);
    }

    static void locationService(boolean on) {
        // Sets the secure LOCATION_MODE to either high accuracy or off, which is the value the
        // location check of the app sees.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
    }

    /** The AMap SDK gets no fix here: the fix reaches the app through LocationHelper's listener, as the SDK delivers it. */
    static void deliverFix(MainActivity main) throws Exception {
        // Error code 0 is a successful fix. The wait ends once the activity has taken its city
        // from it.
        deliver(main, 0);
        MainLooper.idleUntil(() -> "深圳市".equals(main.city));
    }

    static void deliver(MainActivity main, int errorCode) throws Exception {
        // Every call reports the same place, so deliver(main, 12) tests a failed fix whose other
        // fields are all present.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(errorCode);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setDistrict("南山区");
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        // Reaches the private listener of the activity's LocationHelper and calls it directly with
        // the fix.
        Field listener = LocationHelper.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        ((AMapLocationListener) listener.get(main.locationHelper)).onLocationChanged(fix);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndTheUserIsRefreshedOnResume() throws Exception {
        // The server's online window ends 100 seconds from now in Unix seconds, so the label
        // starts at 00:01:40 or just under it.
        seedUser(store).put("_online_until", System.currentTimeMillis() / 1000 + 100);
        MainActivity main = startMain();
        View badge = main.findViewById(R.id.item_main_tab4).findViewById(R.id.public_msg_num_hint);
        MainLooper.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge on the fourth tab shows the count the server reports for the seed user.
        assertEquals("2", ((TextView) badge).getText().toString());
        assertEquals(50000, UserInfoCache.getInstance().getUserInfo().getBalanceMoney());
        assertTrue(text(main, R.id.activity_main_taobao).startsWith("在线中 00:01:"));

        seedUser(store).put("wallet_money", 60000);
        // Pausing and resuming triggers the user refresh, which picks up the wallet value of
        // 60000.
        controller.pause().resume();
        MainLooper.idleUntil(() -> YueKeApplication.getUserInfo().getBalanceMoney() == 60000);

        ViewPager pager = main.findViewById(R.id.activity_main_content);
        // The fifth tab is pager index 4 and hides the online button; the first tab, index 0,
        // shows the red-packet entry.
        main.findViewById(R.id.item_main_tab5).performClick();
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_taobao).getVisibility());
        main.findViewById(R.id.item_main_tab1).performClick();
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_redpacket).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_every_taobao).getVisibility());
    }

    @Test
    public void doubleBackPressExits() {
        MainActivity main = startMain();
        // The first back press only shows a toast; a second press right after it finishes the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.double_click_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void goesOnlineWithTheLocationFixAndOffline() throws Exception {
        locationService(true);
        MainActivity main = startMain();
        // The home page asks for the location permission; the system's answer comes back as the user grants it.
        MainLooper.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // Takes the permission request the activity started, so the grant can be answered as the
        // system would answer it.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        // The extras use the platform's permission-result keys, with one name and one matching
        // grant.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{COARSE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        // The location helper appears only once the grant has been handled.
        MainLooper.idleUntil(() -> main.locationHelper != null);
        deliverFix(main);
        // The district of the fix is saved as the area.
        assertEquals("南山区", PrefsStore.get("area", ""));
        // Waits for the user refresh to fill the notice phone; without it, going online would ask
        // for one first.
        MainLooper.idleUntil(() -> !YueKeApplication.getUserInfo().getPhontNotice().isEmpty());

        TextView button = main.findViewById(R.id.activity_main_taobao);
        button.performClick();
        // Going online sends the city and coordinates of the fix, which the server store then
        // holds.
        MainLooper.idleUntil(() -> button.getText().toString().startsWith("在线中"));
        assertEquals("深圳市", seedUser(store).path("_city").asText());
        assertEquals("113.93", seedUser(store).path("_longitude").asText());
        // Each second of the clock counts the label and the cached ready_time down.
        MainLooper.idleUntil(() -> {
            // The clock ticks once per retry until the label leaves its starting value of two
            // hours, which is 7200 seconds.
            tick(1);
            return !button.getText().toString().equals("在线中 02:00:00");
        });
        // The cached ready time has fallen below 7200, and the label shows exactly that value
        // formatted as a duration.
        int left = UserInfoCache.getInstance().getUserInfo().getReadTime();
        assertTrue(left < 7200);
        assertEquals("在线中 " + DateUtils.formatDuration(left), button.getText().toString());

        // Moving the clock on lets the second click pass the click throttling, which runs on this
        // clock.
        tick(2);
        button.performClick();
        MainLooper.idleUntil(() -> button.getText().toString().equals(main.getString(R.string.start_online)));
        // Going offline clears the server's window to 0 and the cached ready flag to 0.
        assertEquals(0, seedUser(store).path("_online_until").asLong());
        assertEquals(0, UserInfoCache.getInstance().getUserInfo().getReadFlag());
    }

    @Test
    public void onlineNeedsTheLocationServiceThenANoticePhoneWhichIsSetWithItsMobileCheck() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE);
        // An empty notice phone makes the online button ask for one.
        seedUser(store).put("phone_notice", "");
        MainActivity main = startMain();
        // A rate number of 2 shows that the user refresh has landed.
        MainLooper.idleUntil(() -> main.locationHelper != null && YueKeApplication.getUserInfo().getRateNum() == 2);
        TextView button = main.findViewById(R.id.activity_main_taobao);

        // With location off, a click gives a toast and opens the system location settings.
        locationService(false);
        button.performClick();
        assertEquals(main.getString(R.string.loaction_service), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // A fix with error 12 (no location service) offers the location settings.
        locationService(true);
        deliver(main, 12);
        MainLooper.idleUntil(() -> dialogWith(main.getString(R.string.location_service_hint)) != null);
        // The cancel button of this dialog is the one that opens the location settings.
        dialogWith(main.getString(R.string.location_service_hint)).findViewById(R.id.dialog_base_cancel).performClick();
        MainLooper.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The failed fix sets no city.
        assertNull(main.city);

        deliverFix(main);
        // Clock moved on again so this click is not throttled.
        tick(2);
        button.performClick();
        MainLooper.idleUntil(() -> dialogWith(main.getString(R.string.phone_notice_content)) != null);
        Dialog dialog = dialogWith(main.getString(R.string.phone_notice_content));
        EditText phone = dialog.findViewById(R.id.activity_login_mobile_et);
        // Ten digits are rejected: a toast appears and the dialog stays open.
        phone.setText("1391234567");
        dialog.findViewById(R.id.dialog_check_shopkeeper_sure).performClick();
        assertEquals(main.getString(R.string.phone_notice_hint1), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        phone.setText("13912345678");
        // An eleven-digit number passes. The tick lets the confirm click through the throttle, and
        // the number is saved on the server and in the cache, while the user stays offline.
        tick(1);
        dialog.findViewById(R.id.dialog_check_shopkeeper_sure).performClick();
        MainLooper.idleUntil(() -> main.getString(R.string.phone_notice_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("13912345678", seedUser(store).path("phone_notice").asText());
        assertEquals("13912345678", UserInfoCache.getInstance().getUserInfo().getPhontNotice());
        assertEquals(0, seedUser(store).path("_online_until").asLong());
        assertEquals(main.getString(R.string.start_online), button.getText().toString());
    }

    @Test
    public void ratePromptShowsOnceADayAndOpensTheOrdersTab() throws Exception {
        // A lower version keeps the update dialog away, so only the rate prompt shows.
        store.version.put("new_version", "1.0");
        MainActivity main = startMain();
        String prompt = main.getString(R.string.evaluate_content);
        MainLooper.idleUntil(() -> dialogWith(prompt) != null);
        // The prompt's cancel button opens the orders tab at index 3 and records today's date in
        // yyyyMMdd form.
        dialogWith(prompt).findViewById(R.id.dialog_base_cancel).performClick();
        ViewPager pager = main.findViewById(R.id.activity_main_content);
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 3);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), PrefsStore.get("curdate", ""));

        UserInfo before = YueKeApplication.getUserInfo();
        controller.pause().resume();
        // Waits for the refresh on resume to replace the user; the prompt does not show again on
        // the same day.
        MainLooper.idleUntil(() -> YueKeApplication.getUserInfo() != before);
        assertNull(dialogWith(prompt));
    }

    @Test
    public void updateDialogOnlyForAnUpdateTypeAndAnApkLink() throws Exception {
        // Rows of version, type and path. The first row fails because 1.0 is not newer; the second
        // has a newer version but links a zip instead of an apk.
        String[][] versions = {{"1.0", "1", "files/meipo.apk"}, {"2.7.0", "1", "files/meipo.zip"}};
        for (String[] v : versions) {
            store.version.put("new_version", v[0]).put("type", v[1]).put("url", YueKeApplication.getAesKey().getBaseUrl() + v[2]);
            MainActivity main = startMain();
            MainLooper.idleUntil(() -> main.versionInfo != null);
            // The path is the assert message, so a failure names its row.
            assertNull(v[2], main.updateDialog);
            // Each pass destroys its own activity; the controller is then nulled so tearDown does
            // not destroy it twice.
            controller.destroy();
        }
        controller = null;
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // Type 2 is a forced update, whose dialog hides the later button.
        store.version.put("type", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        MainLooper.idleUntil(() -> dialogWith("发现新版本 2.7.0") != null);
        Dialog update = dialogWith("发现新版本 2.7.0");
        assertTrue(texts(update.getWindow().getDecorView()).contains("1. 优化接单流程\n2. 修复已知问题\n"));
        assertEquals(View.GONE, update.findViewById(R.id.dialog_update_no).getVisibility());

        update.findViewById(R.id.dialog_update_now).performClick();
        Application app = RuntimeEnvironment.getApplication();
        MainLooper.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The install intent is started from the application and carries a FileProvider URI with
        // read permission granted.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.selralin.miji.download.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/com.selralin.miji/files/Download/sdmj.apk");
        // An APK is a zip archive, so the downloaded file must start with the zip signature PK.
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
        // A forced update finishes the main screen once the download is handed over.
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalUpdateGoesThroughTheDownloadManager() throws Exception {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Installs and enables the downloads provider package, so the app takes the
        // DownloadManager route instead of downloading itself.
        shadowOf(pm).installPackage(downloads);
        pm.setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        MainLooper.idleUntil(() -> dialogWith("发现新版本 2.7.0") != null);
        Dialog update = dialogWith("发现新版本 2.7.0");
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_update_no).getVisibility());

        // Robolectric numbers downloads from 0, which the app takes for a failed enqueue; a device's ids start at 1.
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // This throwaway request takes id 0, so the app's request gets a nonzero id.
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
        update.findViewById(R.id.dialog_update_now).performClick();
        MainLooper.idleUntil(() -> !update.isShowing());
        // The app saves the enqueued id under download, and that request's URI must be the store's
        // update URL.
        long id = (Long) PrefsStore.get("download", -1L);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertNotNull(request);
        assertEquals(store.version.get("url").asText(), shadowOf(request).getUri().toString());
    }

    @Test
    public void registrationIdFromThePushBroadcastIsBoundOnMainStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Package and category limit the broadcast to this app's receiver, which saves the
        // registration id under jpushid.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", "reg-0001"));
        MainLooper.idleUntil(() -> "reg-0001".equals(PrefsStore.get("jpushid", "")));

        startMain();
        // Starting the main screen binds that id to the user as _udid, along with a nonempty
        // device id.
        MainLooper.idleUntil(() -> "reg-0001".equals(seedUser(store).path("_udid").asText()));
        assertFalse(seedUser(store).path("_device_id").asText().isEmpty());
    }

    @Test
    public void crashLogIsUploadedOnMainStartAndThenDeleted() throws Exception {
        // External storage is mounted so the crash handler can write its log there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CrashHandler.getInstance().handleCrash(new IllegalStateException("boom"), "test", false);
        LogStore logs = LogStore.getInstance(RuntimeEnvironment.getApplication());
        assertNotNull(logs.getLogFile());

        startMain();
        // The upload has reached the server and the log file is gone; platform 2 is sent with it.
        MainLooper.idleUntil(() -> !store.errorLogs.isEmpty() && logs.getLogFile() == null);
        assertTrue(store.errorLogs.get(0).path("errorlog").asText().contains("java.lang.IllegalStateException: boom"));
        assertEquals("2", store.errorLogs.get(0).path("platform").asText());
    }

    @Test
    public void operationGuideOpensTheGuidePageFromTheBaseUrl() throws Exception {
        MainActivity main = startMain();
        // The guide button opens WebViewActivity on detail page 147 of the base URL, with the
        // guide title.
        main.findViewById(R.id.activity_main_operation).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(YueKeApplication.getAesKey().getBaseUrl() + "index/index/detail/id/147.html", guide.getStringExtra("url"));
        assertEquals(main.getString(R.string.start_operation), guide.getStringExtra("title"));
    }

    @Test
    public void redPacketsListTheLotteriesUnderTheWeeksOnlineFigures() throws Exception {
        MainActivity main = startMain();
        // Waits for the online hours to arrive, since the red-packet header repeats them.
        MainLooper.idleUntil(() -> "10".equals(YueKeApplication.getUserInfo().getOnlineTime()));
        main.findViewById(R.id.activity_main_redpacket).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Builds the red-packet screen from the intent the main screen started, then waits for its
        // list to load.
        RedpacketActivity red = Robolectric.buildActivity(RedpacketActivity.class, open).setup().get();
        View list = red.findViewById(R.id.public_recyclerview_rv);
        MainLooper.idleUntil(() -> texts(list).contains("138****1234"));
        List<String> rows = texts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("本月已上线0天，累计在线10小时", "本周在线红包", "8.88元")));

        // The title's right button opens the rules on detail page 160.
        red.findViewById(R.id.public_title_right).performClick();
        Intent rules = shadowOf(red).getNextStartedActivity();
        assertEquals(YueKeApplication.getAesKey().getBaseUrl() + "index/index/detail/id/160.html", rules.getStringExtra("url"));
    }

    /** Starts the main screen with the seed user online, and lets its countdown tick once. */
    static TextView onlineCountdown(Store store) throws Exception {
        // A 100-second window, as in the tab test, so the label starts in the online state.
        seedUser(store).put("_online_until", System.currentTimeMillis() / 1000 + 100);
        MainActivity main = startMain();
        TextView button = main.findViewById(R.id.activity_main_taobao);
        MainLooper.idleUntil(() -> button.getText().toString().startsWith("在线中"));
        String first = button.getText().toString();
        // Ticks until the label changes once, which proves the countdown is running before the
        // caller stops it.
        MainLooper.idleUntil(() -> {
            tick(1);
            return !button.getText().toString().equals(first);
        });
        return button;
    }

    @Test
    public void pushLogoutWhileOnlineStopsTheCountdown() throws Exception {
        TextView button = onlineCountdown(store);
        Application app = RuntimeEnvironment.getApplication();
        // A push message of type logout, sent to this app only.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", "")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"logout\"}"));
        MainLooper.idleUntil(() -> dialogWith(app.getString(R.string.loginout)) != null);
        String shown = button.getText().toString();
        // After the logout dialog appears, three more seconds and an idle leave the label
        // unchanged. The process is still alive and the cached user id is cleared.
        tick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(shown, button.getText().toString());
        assertNull(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void closingMainStopsTheOnlineCountdown() throws Exception {
        TextView button = onlineCountdown(store);
        // A full teardown to destroy; neither the label nor the cached ready time moves after it.
        controller.pause().stop().destroy();
        controller = null;
        String shown = button.getText().toString();
        int cached = UserInfoCache.getInstance().getUserInfo().getReadTime();
        tick(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, button.getText().toString());
        assertEquals(cached, UserInfoCache.getInstance().getUserInfo().getReadTime());
    }

    @Test
    public void theServiceTabKeepsItsIconWhenAnotherTabIsTapped() throws Exception {
        MainActivity main = startMain();
        // Index 1 of the compound drawables is the top icon; switching tabs must not remove it.
        TextView service = main.findViewById(R.id.item_main_tab3).findViewById(R.id.public_msg_num_tv);
        assertNotNull(service.getCompoundDrawables()[1]);
        ViewPager pager = main.findViewById(R.id.activity_main_content);
        main.findViewById(R.id.item_main_tab5).performClick();
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 4);
        assertNotNull(service.getCompoundDrawables()[1]);
    }

    @Test
    public void crashLogWithChineseTextIsReadForUploadAsWritten() throws Exception {
        // A message in Chinese, so the upload path must read the file back as UTF-8, byte for byte
        // as written.
        CrashHandler.getInstance().handleCrash(new IllegalStateException("订单保存失败"), "test", false);
        LogStore logs = LogStore.getInstance(RuntimeEnvironment.getApplication());
        // What the main screen reads to upload (the stand-in trims what it gets).
        assertEquals(new String(Files.readAllBytes(logs.getLogFile().toPath()), "UTF-8"), logs.readFile(logs.getLogFile()));
    }

    @Test
    public void updateOfUnknownLengthShowsNoNegativeProgress() throws Exception {
        // Clears roots cached by an earlier test, since each test has its own storage folder; the
        // same call runs again at the end.
        forgetFileProviderRoots();
        // A page is sent gzipped and chunked, so its length is not known ahead.
        store.version.put("type", "2").put("url", YueKeApplication.getAesKey().getBaseUrl() + "index/index/meipo.apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(COARSE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startMain();
        MainLooper.idleUntil(() -> dialogWith("发现新版本 2.7.0") != null);
        dialogWith("发现新版本 2.7.0").findViewById(R.id.dialog_update_now).performClick();
        // One task at a time, so each progress message is seen as the screen shows it.
        long end = System.currentTimeMillis() + 10_000;
        while (dialogWith("0%") == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).runOneTask();
        TextView rate = dialogWith("0%").findViewById(R.id.down_rate);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // With the length unknown, no progress text along the way may start with a minus sign.
            assertFalse(rate.getText().toString(), rate.getText().toString().startsWith("-"));
        }
        // The text ends at 100% once the installer intent has been started.
        assertEquals("100%", rate.getText().toString());
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots of its first use in a static, and each test has its own storage folder. */
    static void forgetFileProviderRoots() throws Exception {
        // The private static root cache of the support FileProvider, cleared in place.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
