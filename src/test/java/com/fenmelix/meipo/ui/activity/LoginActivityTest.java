/*
 * Drives the login screen under Robolectric. The tests cover launching from Start, forwarding a
 * stored user to MainActivity, submitting credentials, and the input checks on the login and
 * forgot-password controls. Each test types and clicks through the AccountScreens helpers, then
 * reads the outcome from the next started intent, the latest toast, PrefsStore, UserInfoCache and
 * the ApiServer store. setUp runs AccountScreens.install before every test. logout clears the
 * RxJava hooks and the application's in-memory user afterwards, so a session from one test does
 * not carry into the next.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.Start;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;

import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitNext;
import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitToast;
import static com.fenmelix.meipo.ui.activity.AccountScreens.click;
import static com.fenmelix.meipo.ui.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AccountScreens.install();
    }

    @After
    public void logout() {
        // Drops any RxJava scheduler handlers set during the test, so the next test starts with
        // the default schedulers.
        RxJavaPlugins.reset();
        // Clears only the in-memory user; the copy saved by UserInfoCache is not touched here.
        YueKeApplication.setUserInfo(null);
    }

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        // With no stored session, the launch lands on LoginActivity. The asserts compare the
        // title, the password hint and the button text with their string resources.
        Activity activity = Start.launch();

        assertTrue(activity instanceof LoginActivity);
        assertFalse(activity.isFinishing());
        String login = activity.getString(R.string.login_btn);
        assertEquals(login, ((PublicTitle) activity.findViewById(R.id.activity_login_title)).getTitleTv().getText().toString());
        assertTrue(activity.findViewById(R.id.activity_login_mobile_et) instanceof EditText);
        assertEquals(activity.getString(R.string.login_password_hint1),
                ((EditText) activity.findViewById(R.id.activity_login_password_et)).getHint().toString());
        TextView button = activity.findViewById(R.id.public_btn_tv);
        assertEquals(login, button.getText().toString());
        // Nothing was started, so a fresh launch with no session stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedUserGoesToMainScreen() {
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("token");
        user.setMobile("13800000000");
        // The password is cached in this hashed form. A successful login stores the same value, as
        // the next test checks.
        user.setPassword("e14fcd72fc01736928c70c08a0328de5");
        UserInfoCache.getInstance().saveUserInfo(user);

        // setup() runs create, start and resume, so the saved session is found at creation.
        // MainActivity starts at once and the login screen finishes.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginKeepsTheSessionOpensMainAndTheNextStartSkipsLogin() throws Exception {
        Activity login = Start.launch();
        type(login, R.id.activity_login_mobile_et, "13800000000");
        type(login, R.id.activity_login_password_et, "123456");
        click(login, R.id.public_btn_tv);

        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        ObjectNode account = ApiServer.start().store.user("13800000000");
        String token = account.get("token").asText();
        // The server issues a fresh token on login, so it differs from the token-13800000000 that
        // MainActivityTest.startMain writes. That issued token must reach both PrefsStore and the
        // cached user.
        assertFalse(token.equals("token-13800000000"));
        assertEquals(token, PrefsStore.get("token", ""));
        UserInfo stored = UserInfoCache.getInstance().getUserInfo();
        assertEquals("1", stored.getUserId());
        assertEquals(token, stored.getToken());
        assertEquals("13800000000", stored.getMobile());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", stored.getPassword());

        // A second launch finds the saved session and forwards straight to MainActivity.
        Activity next = Start.launch();
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAskedForByAnotherScreenOnlyCloses() throws Exception {
        // With isClose set, a successful login only finishes this screen and starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isClose", true);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.activity_login_mobile_et, "13800000000");
        type(login, R.id.activity_login_password_et, "123456");
        click(login, R.id.public_btn_tv);

        // The login reply arrives asynchronously, so the main looper is idled until the activity
        // finishes.
        MainLooper.idleUntil(login::isFinishing);
        assertEquals("1", UserInfoCache.getInstance().getUserInfo().getUserId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = Start.launch();
        type(login, R.id.activity_login_mobile_et, "13800000000");
        // Six characters pass the local check, but the server rejects them, and the toast must
        // show the server's own message text.
        type(login, R.id.activity_login_password_et, "654321");
        click(login, R.id.public_btn_tv);

        assertEquals("密码错误", awaitToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The cached user has no id, so a rejected login saves nothing.
        assertNull(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void loginButtonNeedsAValidMobileAndAPasswordOfSix() throws Exception {
        Activity login = Start.launch();
        TextView button = login.findViewById(R.id.public_btn_tv);
        // Ten digits is one short, so the button stays disabled even with a valid password.
        type(login, R.id.activity_login_mobile_et, "1380000000");
        type(login, R.id.activity_login_password_et, "123456");
        assertFalse(button.isEnabled());
        // Eleven digits that start with 2 still fail; 13800000000 then enables the button.
        type(login, R.id.activity_login_mobile_et, "23800000000");
        assertFalse(button.isEnabled());
        type(login, R.id.activity_login_mobile_et, "13800000000");
        assertTrue(button.isEnabled());
        // Five characters break the six-character rule and disable the button again.
        type(login, R.id.activity_login_password_et, "12345");
        assertFalse(button.isEnabled());
    }

    @Test
    public void forgotPasswordNeedsAValidMobile() throws Exception {
        Activity login = Start.launch();
        // An empty mobile and then a seven-digit one each give their own toast, and neither opens
        // another screen.
        type(login, R.id.activity_login_mobile_et, "");
        click(login, R.id.activity_login_forgot_password_tv);
        assertEquals(login.getString(R.string.add_taobao_layout5_hint), ShadowToast.getTextOfLatestToast());
        type(login, R.id.activity_login_mobile_et, "1380000");
        click(login, R.id.activity_login_forgot_password_tv);
        assertEquals(login.getString(R.string.add_taobao_layout5_hint1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
