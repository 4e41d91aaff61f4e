/*
 * Checks the settings screen's logout and cache rows against the fake server and the local stores.
 * Logout goes through a two-item dialog list: the first item leaves the dialog in place and the
 * second confirms. After confirming, the token, the cached user, the saved bank card and the
 * server-side token are all gone, and LoginActivity starts. The cache test writes a file into the
 * cache directory, clears it with the cache row, and checks the row's label, the toast, and the
 * version in the about row.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.BankCard;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;

import static com.fenmelix.meipo.ui.activity.AccountScreens.awaitNext;
import static com.fenmelix.meipo.ui.activity.AccountScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AccountScreens.install();
    }

    @After
    public void logout() {
        // Clears the scheduler hooks and the static user so the next test starts logged out.
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
    }

    @Test
    public void logoutClearsUserTokenAndBankCardAndOpensLogin() throws Exception {
        AccountScreens.loggedIn();
        BankCard card = new BankCard();
        card.setUserName("张三");
        card.setBank("招商银行");
        card.setAccount("6225880012345678");
        card.setDate("2024-06-01");
        // A saved card makes it observable that logout also clears the bank card cache.
        BankCardCache.getInstance().saveBankCard(card);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(setting, R.id.public_btn_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.public_recyclerview_rv);
        // Item 1 of the exitlogin array is the confirm entry. Item 0 is clicked first, and the
        // same dialog is still the latest afterwards, so no other dialog replaced it.
        TextView confirm = list.getChildAt(1).findViewById(R.id.item_dialog_recyclerview);
        assertEquals(setting.getResources().getStringArray(R.array.exitlogin)[1], confirm.getText().toString());
        click(list.getChildAt(0).findViewById(R.id.item_dialog_recyclerview));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        click(confirm);

        assertEquals(LoginActivity.class.getName(), awaitNext(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("", PrefsStore.get("token", ""));
        assertNull(UserInfoCache.getInstance().getUserInfo().getUserId());
        assertNull(BankCardCache.getInstance().getBankCard().getAccount());
        // Logout also reaches the server, which removes the token from the user's record.
        assertFalse(ApiServer.start().store.user("1").has("token"));
    }

    @Test
    public void cacheRowClearsTheCacheAndAboutRowShowsTheVersion() throws Exception {
        // A 2048-byte file gives the cache row something to clear.
        File cached = new File(YueKeApplication.getInstance().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PublicTitleText about = setting.findViewById(R.id.activity_setting_about);
        // The about row shows about_version formatted with 2.6.5.
        assertEquals(setting.getString(R.string.about_version, "2.6.5"), about.getRightTv().getText().toString());

        click(setting, R.id.activity_setting_cache);
        // One click deletes the file, resets the row label to setting_cache_null and shows the
        // cleared toast.
        assertFalse(cached.exists());
        PublicTitleText cache = setting.findViewById(R.id.activity_setting_cache);
        assertEquals(setting.getString(R.string.setting_cache_null), cache.getRightTv().getText().toString());
        assertEquals(setting.getString(R.string.setting_clear_cache_hint), ShadowToast.getTextOfLatestToast());
    }
}
