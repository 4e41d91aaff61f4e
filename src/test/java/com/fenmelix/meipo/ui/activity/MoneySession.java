package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.util.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the money tests: the seed user signed in as LoginActivity leaves it, with Main started and
 * its refresh of the user done; the screen a click started, opened with the intent it built; and
 * close, which destroys the screens a test started so that none stays on the bus for the next, and
 * signs out.
 */
public final class MoneySession {
    /**
     * Static, so it outlives a test. close() must run after each test, or the screens started here
     * stay alive into the next one.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    public static MainActivity signIn() throws InterruptedException {
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("token-13800000000");
        user.setMobile("13800000000");
        // The token, cache and application user are all set before Main starts.
        user.setPassword("e14fcd72fc01736928c70c08a0328de5");
        PrefsStore.put("token", user.getToken());
        UserInfoCache.getInstance().saveUserInfo(user);
        YueKeApplication.setUserInfo(user);
        MainActivity main = start(MainActivity.class, null).get();
        // This waits for Main's refresh of the user from the server; a positive balance marks it
        // done.
        MainLooper.idleUntil(() -> YueKeApplication.getUserInfo().getBalanceMoney() > 0);
        return main;
    }

    public static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started some other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so that close() can take it down.
        screens.add(controller);
        return controller;
    }

    public static void close() {
        for (ActivityController<?> screen : screens) {
            // This follows the lifecycle order down to destroy.
            screen.pause().stop().destroy();
        }
        screens.clear();
        // Signs out only after every screen is gone.
        YueKeApplication.setUserInfo(null);
    }

    /** The seed user as the stand-in holds it. */
    public static ObjectNode server() {
        return ApiServer.start().store.user("1");
    }

    /**
     * This gives the seed user's server record a "_bank" object. It returns that card object, not
     * the user.
     */
    public static ObjectNode bindCardAtServer() {
        return server().putObject("_bank").put("user_name", "张三").put("bank", "招商银行")
                .put("account", "6225880012345678").put("bind_date", "2024-06-01");
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
