/*
 * Robolectric tests of the password-change screen. The screen is reached from the login screen's
 * forgot-password link and from a signed-in user's security settings. The shared helper
 * changeTo654321 fills both password fields and asks for an SMS code. It waits for the resend
 * countdown, enters the code the ApiServer store holds for the phone, and submits. It then checks
 * the toast, that the screen finishes, and the password the store now holds. A third test drives
 * the local checks and shows that no dialog ever opens. After each test, logout clears RxJava
 * hooks and the app's user, so the next test starts signed out.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.Start;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.cache.UserInfoCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;
import io.reactivex.plugins.RxJavaPlugins;

import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitNext;
import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitToast;
import static com.fenmelix.meipo.ui.activity.AccountScreens.click;
import static com.fenmelix.meipo.ui.activity.AccountScreens.clock;
import static com.fenmelix.meipo.ui.activity.AccountScreens.text;
import static com.fenmelix.meipo.ui.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifPasswordActivityTest {
    /**
     * The value that the store's password field and the cached user's password must both equal
     * once the password has been changed to 654321.
     */
    static final String MD5_654321 = "c33367701511b4f6020ec61ded352059";

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with AccountScreens installed.
        AccountScreens.install();
    }

    @After
    public void logout() {
        // Drops any RxJava plugin hooks set during the test, so they cannot leak into the next
        // test in the same JVM.
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
    }

    /** Types the new password twice, gets the SMS code, types it and submits. */
    private static void changeTo654321(Activity screen, String phone) throws Exception {
        type(screen, R.id.activity_modif_password_new_edit, "654321");
        type(screen, R.id.activity_modif_password_new_edit_re, "654321");
        click(screen, R.id.activity_modif_password_get_recode);
        Store store = ApiServer.start().store;
        // The get-code button should read this string, formatted with 60, once the countdown has
        // started. Each pass of the loop fires the clock's pending actions and stops when the
        // label matches.
        String again = screen.getString(R.string.login_re_getcode, 60);
        MainLooper.idleUntil(() -> {
            clock.triggerActions();
            return again.equals(text(screen, R.id.activity_modif_password_get_recode));
        });
        // The button must be disabled while the countdown runs, so a second code cannot be
        // requested.
        assertFalse(screen.findViewById(R.id.activity_modif_password_get_recode).isEnabled());
        // Uses the last code the store recorded for this phone, so the submitted code matches the
        // one the server issued.
        type(screen, R.id.activity_modif_password_recode_edit, store.lastCode(phone));
        click(screen, R.id.public_btn_tv);
        assertEquals(screen.getString(R.string.forgot_three_password_suc), awaitToast());
        assertTrue(screen.isFinishing());
        // Checks the server side too: the user row in the store must now hold the new password
        // value.
        assertEquals(MD5_654321, store.user(phone).get("password").asText());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        Activity login = Start.launch();
        type(login, R.id.activity_login_mobile_et, "13800000000");
        click(login, R.id.activity_login_forgot_password_tv);
        // Robolectric only records the intent the click built. The screen is then built from that
        // intent, so it gets whatever extras the login screen set.
        Intent intent = shadowOf(login).getNextStartedActivity();
        changeTo654321(Robolectric.buildActivity(ModifPasswordActivity.class, intent).setup().get(), "13800000000");

        // Back on the login screen, the new password must now sign in and lead to MainActivity.
        type(login, R.id.activity_login_password_et, "654321");
        click(login, R.id.public_btn_tv);
        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
    }

    @Test
    public void loggedInUserChangesThePasswordFromSecuritySettings() throws Exception {
        AccountScreens.loggedIn();
        Activity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        click(safe, R.id.activity_safe_setting_modif_password);
        Intent intent = shadowOf(safe).getNextStartedActivity();
        changeTo654321(Robolectric.buildActivity(ModifPasswordActivity.class, intent).setup().get(), "13800000000");
        // The local user cache must also hold the new password value, not only the store.
        assertEquals(MD5_654321, UserInfoCache.getInstance().getUserInfo().getPassword());
    }

    @Test
    public void passwordsAndCodeAreCheckedBeforeAnyRequest() throws Exception {
        AccountScreens.loggedIn();
        Activity screen = Robolectric.buildActivity(ModifPasswordActivity.class).setup().get();
        // Each row is new password, repeated password, and the toast expected. "" gives hint1.
        // "12345" gives hint. "123456" with an empty repeat gives re_hint. "123456" against
        // "123457" gives re_hint1.
        String[][] cases = {
                {"", "", screen.getString(R.string.modif_password_new_hint1)},
                {"12345", "12345", screen.getString(R.string.modif_password_new_hint)},
                {"123456", "", screen.getString(R.string.modif_password_new_re_hint)},
                {"123456", "123457", screen.getString(R.string.modif_password_new_re_hint1)},
        };
        for (String[] c : cases) {
            type(screen, R.id.activity_modif_password_new_edit, c[0]);
            type(screen, R.id.activity_modif_password_new_edit_re, c[1]);
            // Both get-code and submit must give the same toast for each case, so neither button
            // gets past the checks on bad input.
            for (int button : new int[]{R.id.activity_modif_password_get_recode, R.id.public_btn_tv}) {
                click(screen, button);
                assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // With both passwords matching ("123456"), the only thing left missing is the code, so
        // submit must ask for it.
        type(screen, R.id.activity_modif_password_new_edit_re, "123456");
        click(screen, R.id.public_btn_tv);
        assertEquals(screen.getString(R.string.modif_password_code_hint), ShadowToast.getTextOfLatestToast());
        // No dialog was shown during any of the attempts, which the test takes as no request
        // having been sent.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
