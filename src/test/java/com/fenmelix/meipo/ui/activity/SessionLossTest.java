/*
 * Each test signs in through AccountScreens, builds MainActivity with its own controller, and
 * checks that losing the session ends in LoginActivity with main finishing. After each test the
 * main looper settles before the controllers are destroyed, so pending work can finish first.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;

import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitNext;
import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitToast;
import static com.fenmelix.meipo.ui.activity.AccountScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session ends from the server's side: a request answered with code -2 (RxBus 87), or the push
 * service's logout message (JpushReceiver, RxBus 94, LogoutHintDialog, 95). MainActivity, which
 * handles both, runs up to onResume (its tabs are not laid out).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionLossTest {

    @Before
    public void setUp() {
        AccountScreens.install();
    }

    /**
     * Every MainActivity built here, kept so that logout can pause, stop and destroy each one.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void logout() throws InterruptedException {
        // Lets posted work run first so that destroying the activities does not cut it short.
        MainLooper.settle();
        for (ActivityController<MainActivity> main : opened) main.pause().stop().destroy();
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
    }

    private Activity main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        opened.add(main);
        // Steps through the lifecycle call by call instead of setup(), stopping after resume;
        // postCreate gets no saved state.
        return main.create().start().postCreate(null).resume().get();
    }

    /** The LogoutHintDialog, among the dialogs Main may show (the update notice too). */
    private static Dialog notice() {
        // Scans every shown dialog for one holding dialog_ok, and returns null if none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.dialog_ok) != null) return d;
        }
        return null;
    }

    @Test
    public void requestAnsweredWithLostSessionReturnsToLogin() throws Exception {
        AccountScreens.loggedIn();
        // Dropping the stored token makes the fake answer Main's request as a lost session.
        ApiServer.start().store.user("1").remove("token");
        Activity main = main();

        assertEquals(LoginActivity.class.getName(), awaitNext(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.token_fiale), awaitToast());
        // Besides opening login, the session loss clears the saved token to an empty string and
        // empties the cached user id.
        assertEquals("", PrefsStore.get("token", ""));
        assertNull(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void pushLogoutShowsTheNoticeThenLogin() throws Exception {
        AccountScreens.loggedIn();
        Activity main = main();
        // A broadcast shaped like a push message, addressed to this package, with a logout type in
        // its extras.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory("com.selralin.miji")
                .setPackage(main.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"logout\"}");
        main.sendBroadcast(push);
        MainLooper.idleUntil(() -> notice() != null);

        Dialog notice = notice();
        assertEquals(main.getString(R.string.loginout), ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        // The notice cannot be cancelled, and the user is already cleared before OK is pressed;
        // login opens only after the OK click.
        assertFalse(shadowOf(notice).isCancelable());
        assertNull(UserInfoCache.getInstance().getUserInfo().getUserId());
        click(notice.findViewById(R.id.dialog_ok));
        assertEquals(LoginActivity.class.getName(), awaitNext(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
