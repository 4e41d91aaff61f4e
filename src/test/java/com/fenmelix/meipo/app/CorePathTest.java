/*
 * Runs the application's start and the full request path under Robolectric against the local
 * ApiServer, which is reset before each test. Screen records the RequestCallback calls in order.
 * login sends a phone and an MD5-hashed password through LoginPresenter and waits for three
 * callbacks. The user-info tests first store a token in PrefsStore and a user id in
 * YueKeApplication, where requests pick them up. SessionWatcher subscribes to bus code 87 so a
 * lost session posted there can be seen.
 */
package com.fenmelix.meipo.app;

import android.database.Cursor;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.bean.Login;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.request.LoginPresenter;
import com.fenmelix.meipo.request.UserInfoTask;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.Md5Utils;
import com.fenmelix.meipo.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, and a request run as a screen runs it: request class, RequestTask, ApiClient,
 * the signed HttpClient and the JSON converter, to the API stand-in and back to the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YueKeApplication.class)
public class CorePathTest {

    /** A screen: records the callbacks it gets. */
    static class Screen implements RequestCallback {
        /**
         * Tags in arrival order, for example start, complete, then success or error; tests compare
         * the whole list at once.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by onSuccess, and code and message only by onError, so a null here tells which
         * outcome has not arrived.
         */
        Object data;
        String code, message;

        @Override
        public void onStart(String tag) {
            calls.add("start " + tag);
        }

        @Override
        public void onComplete(String tag) {
            calls.add("complete " + tag);
        }

        @Override
        public void onSuccess(String tag, Object data) {
            calls.add("success " + tag);
            this.data = data;
        }

        @Override
        public void onError(String tag, String code, String message) {
            calls.add("error " + tag);
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Holds the String posted on bus code 87, delivered on the main thread, in lost.
     */
    public static class SessionWatcher {
        String lost;

        @RxSubscribe(code = 87, observeOnThread = EventThread.MAIN)
        public void tokenFaile(String message) {
            lost = message;
        }
    }

    @Before
    public void server() {
        // start returns the running server, and reset restores its data before every test so no
        // test sees another's writes.
        ApiServer.start().reset();
    }

    private static Screen login(String password) throws Exception {
        Screen screen = new Screen();
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000000");
        // The server receives the password as its MD5 hex digest, never in plain text.
        params.put("password", Md5Utils.md5Hex(password));
        new LoginPresenter("login", screen).login(params);
        // A login reports start and complete before success or error, so the third call marks the
        // end of the request.
        MainLooper.idleUntil(() -> screen.calls.size() == 3);
        return screen;
    }

    @Test
    public void appStartsWithItsDatabaseAndPush() {
        List<String> tables = new ArrayList<>();
        // sqlite_master lists the tables the app created at start. The check is containsAll, so
        // extra tables do not fail it.
        try (Cursor c = YueKeApplication.getDatabase().query("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.containsAll(List.of("lguserinfo", "lgconfig", "lgbankcard", "lgbanner")));

        List<String> push = new ArrayList<>();
        // Push calls are observed through the log lines under the JPushInterface tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) push.add(item.msg);
        assertTrue(push.toString(), push.contains("init " + YueKeApplication.getInstance().getPackageName()));
        assertTrue(push.toString(), push.contains("setLatestNotificationNumber 1"));
    }

    @Test
    public void signedRequestsReachTheServerAndDeliverTheirBeans() throws Exception {
        // With 123456 the server accepts the login for 13800000000, and the Login bean arrives
        // through onSuccess.
        Screen screen = login("123456");
        assertEquals(List.of("start login", "complete login", "success login"), screen.calls);
        Login login = (Login) screen.data;
        assertFalse(login.getToken().isEmpty());

        // As LoginActivity keeps the session; from now on requests carry the user id and token.
        PrefsStore.put("token", login.getToken());
        UserInfo user = new UserInfo();
        user.setUserId(login.getUserId());
        YueKeApplication.setUserInfo(user);
        Screen home = new Screen();
        // The assertion below expects only the success call, so with false this task reports no
        // start or complete.
        new UserInfoTask("userInfo", home).request(false);
        // Waits for either outcome, so a failure shows as a wrong call list rather than a timeout.
        MainLooper.idleUntil(() -> home.data != null || home.code != null);
        assertEquals(List.of("success userInfo"), home.calls);
        assertEquals(login.getUserId(), ((UserInfo) home.data).getUserId());
    }

    @Test
    public void serverErrorCodeArrivesAsOnError2() throws Exception {
        // With a wrong password the server answers with a code other than 1, which arrives as
        // onError with a non-empty message.
        Screen screen = login("654321");
        assertEquals(List.of("start login", "complete login", "error login"), screen.calls);
        assertNotEquals("1", screen.code);
        assertFalse(screen.message.isEmpty());
    }

    @Test
    public void lostSessionIsPostedOnTheBus() throws Exception {
        SessionWatcher watcher = new SessionWatcher();
        RxBus.getDefault().register(watcher);
        // The server does not know this token, so the request fails with code -2 and the lost
        // session also goes out on the bus.
        PrefsStore.put("token", "no-such-token");
        UserInfo user = new UserInfo();
        user.setUserId("1");
        YueKeApplication.setUserInfo(user);

        Screen screen = new Screen();
        new UserInfoTask("userInfo", screen).request(false);
        // Both the callback and the bus subscriber must have run. Bus delivery happens on the main
        // looper, which idleUntil drives.
        MainLooper.idleUntil(() -> screen.code != null && watcher.lost != null);
        assertEquals(List.of("error userInfo"), screen.calls);
        assertEquals("-2", screen.code);
        // Unregistered so this watcher does not receive code 87 posts in later tests.
        RxBus.getDefault().unregister(watcher);
    }
}
