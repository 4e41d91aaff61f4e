package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.util.PrefsStore;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the account screens as a user does: types, clicks and waits for the API stand-in. RxJava's
 * computation scheduler, on which the click throttles and the SMS countdowns run, is a clock the
 * test moves (install in @Before, RxJavaPlugins.reset() in @After).
 */
final class AccountScreens {
    /**
     * Static, so install() must run before each test to replace it.
     */
    static TestScheduler clock;

    static void install() {
        ApiServer.start().reset();
        clock = new TestScheduler();
        // Every use of the computation scheduler gets this clock, so its timers fire only on
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idling runs the work that the text change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks after the throttle window of the previous click has passed; earlier toasts are forgotten. */
    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View view) {
        // 3 seconds must outlast the throttle window. It also moves any running countdown on by 3
        // seconds.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // Reset before the click, so awaitToast() only sees toasts caused by this click.
        ShadowToast.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a toast since the last click and returns its text. */
    static String awaitToast() throws InterruptedException {
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent awaitNext(Activity a) throws InterruptedException {
        // Peeking leaves the intent in place for getNextStartedActivity() to take.
        MainLooper.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The seed user as LoginActivity keeps it after logging in. */
    static UserInfo loggedIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("token-13800000000");
        user.setMobile("13800000000");
        // Stored as 32 hex digits, the form that Md5Utils.md5Hex produces.
        user.setPassword("e14fcd72fc01736928c70c08a0328de5");
        // The token goes into PrefsStore, the user into both the application and the cache.
        PrefsStore.put("token", user.getToken());
        YueKeApplication.setUserInfo(user);
        UserInfoCache.getInstance().saveUserInfo(user);
        return user;
    }
}
