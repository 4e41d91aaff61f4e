package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.Start;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.view.PublicTitle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void logout() {
        YueKeApplication.setUserInfo(null);
    }

    @Test
    public void launcherOpensLoginScreen() throws Exception {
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
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedUserGoesToMainScreen() {
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("token");
        user.setMobile("13800000000");
        user.setPassword("e10adc3949ba59abbe56e057f20f883e");
        UserInfoCache.getInstance().saveUserInfo(user);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
