/*
 * Tests the registration form reached from the login screen's link, with AccountScreens set up
 * before each test and its clock driving the timed steps. The SMS-code button's 60-second
 * countdown is run by advancing that clock. The form is then filled and submitted, and the new
 * account is checked in the fake store and in the local user cache. The other cases refuse an
 * empty QQ number before any request and follow the agreement link to its web page.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.Start;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.view.PublicTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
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
public class RegistrationActivityTest {

    @Before
    public void setUp() {
        AccountScreens.install();
    }

    @After
    public void logout() {
        // Resets the scheduler hooks and clears the static user and config so nothing carries into
        // the next test; agreementLinkOpensTheWebPage sets a config that would otherwise persist.
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
        YueKeApplication.setSystemConfig(null);
    }

    /** Opens the form as the user does, from the login screen's link. */
    private static Activity openForm() throws Exception {
        Activity login = Start.launch();
        click(login, R.id.activity_registration_tv);
        // Under Robolectric the link only records a started intent. The form is built from that
        // intent by hand so it receives the same extras.
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    /**
     * The mobile and password are fixed; the code and the QQ number vary per test.
     */
    private static void fill(Activity form, String code, String qq) {
        type(form, R.id.activity_login_mobile_et, "13900000001");
        type(form, R.id.activity_login_getcode_et, code);
        type(form, R.id.activity_login_qq_et, qq);
        type(form, R.id.activity_login_password_et, "abc123");
    }

    @Test
    public void registerWithAnSmsCodeLogsTheNewUserIn() throws Exception {
        Activity form = openForm();
        TextView getCode = form.findViewById(R.id.activity_login_getcode_tv);
        // With the mobile still empty, the code button starts disabled.
        assertFalse(getCode.isEnabled());
        type(form, R.id.activity_login_mobile_et, "13900000001");
        click(getCode);
        assertEquals(form.getString(R.string.login_getcode_suc), awaitToast());
        String again = form.getString(R.string.login_re_getcode, 60);
        // Each poll fires the actions now due on the test clock. The label reads login_re_getcode
        // with 60 once the countdown starts, and only advancing 60 s re-enables the button with
        // its first label.
        MainLooper.idleUntil(() -> {
            clock.triggerActions();
            return again.equals(getCode.getText().toString());
        });
        assertFalse(getCode.isEnabled());
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        MainLooper.idleUntil(getCode::isEnabled);
        assertEquals(form.getString(R.string.login_getcode), getCode.getText().toString());

        // The fake records the last code it sent to this mobile, so the form submits the code that
        // was actually issued.
        fill(form, ApiServer.start().store.lastCode("13900000001"), "123456789");
        // Invite code MP0001 links the account to the seed user, whose id 1 then appears as
        // _inviter.
        type(form, R.id.activity_login_invite_code, "MP0001");
        click(form, R.id.public_btn_tv);

        assertEquals(MainActivity.class.getName(), awaitNext(form).getComponent().getClassName());
        assertEquals(form.getString(R.string.register_suc), ShadowToast.getTextOfLatestToast());
        ObjectNode account = ApiServer.start().store.user("13900000001");
        assertEquals("123456789", account.get("qq").asText());
        // The server holds this 32-digit hex value for the password, not the typed abc123.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", account.get("password").asText());
        assertEquals("1", account.get("_inviter").asText());
        // Registering also logs in: the cache holds the server's id and token for the new mobile.
        UserInfo stored = UserInfoCache.getInstance().getUserInfo();
        assertEquals(account.get("user_id").asText(), stored.getUserId());
        assertEquals(account.get("token").asText(), stored.getToken());
        assertEquals("13900000001", stored.getMobile());
    }

    @Test
    public void emptyQqIsRefusedBeforeAnyRequest() throws Exception {
        Activity form = openForm();
        fill(form, "123456", "");
        // The button is enabled, so the refusal comes from the QQ check and not from a disabled
        // button.
        assertTrue(form.findViewById(R.id.public_btn_tv).isEnabled());
        click(form, R.id.public_btn_tv);
        assertEquals(form.getString(R.string.login_qq_hint), ShadowToast.getTextOfLatestToast());
        // A request would have shown the loading dialog at once.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementLinkOpensTheWebPage() throws Exception {
        // A config with an agreement URL is set before the form opens, and the form then shows the
        // link text.
        SystemConfig config = new SystemConfig();
        config.setQq("800100200");
        config.setUserAgreementUrl("http://127.0.0.1/index/index/detail/id/130");
        YueKeApplication.setSystemConfig(config);
        Activity form = openForm();
        assertEquals(form.getString(R.string.login_registration_agreement), text(form, R.id.activity_login_agreement_tv));
        click(form, R.id.activity_login_agreement_tv);

        // Builds the started activity to check that both the title and the loaded URL come from
        // the config.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals(form.getString(R.string.setting_user_agreement),
                ((PublicTitle) web.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        assertEquals(config.getUserAgreementUrl(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
