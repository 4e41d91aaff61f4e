/*
 * Checks the promotion page on the second bottom tab for the seed user, whose invite code is
 * MP0001. It covers the code as shown and copied, and the user and merchant invitation dialogs,
 * each of which copies a text plus a link built from the base URL. It also covers the rules link
 * that opens WebViewActivity. Before each test the server is reset, the user signs in and the tab
 * is opened; after each test every opened screen is closed.
 */
package com.fenmelix.meipo.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.ui.activity.MainActivity;
import com.fenmelix.meipo.ui.activity.WebViewActivity;
import com.fenmelix.meipo.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /**
     * Both fields are set anew in promotionTab before every test.
     */
    MainActivity main;
    OrderFragment page;

    @After
    public void close() {
        SignedIn.close();
    }

    @Before
    public void promotionTab() throws Exception {
        ApiServer.start().reset();
        main = SignedIn.main();
        page = SignedIn.tab(main, R.id.item_main_tab2, OrderFragment.class);
    }

    /** Opens the invitation dialog of that button and taps its copy button. */
    private Dialog copyInvitation(int button) {
        // getLatestDialog returns the most recently shown dialog, so this works only if the button
        // just opened one; the copy button also dismisses it.
        page.getView().findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_invitation_copy).performClick();
        return dialog;
    }

    @Test
    public void sharesTheInviteCodeAndTheInvitationTexts() throws Exception {
        // Each expected link is the base URL plus a path plus the code, e.g. base +
        // "index/index/register/code/MP0001" for users.
        String base = YueKeApplication.getAesKey().getBaseUrl();
        assertEquals("我的邀请码：MP0001", page.promoteCodeText.getText().toString());
        assertEquals(main.getString(R.string.promote_hint), page.hintText.getText().toString());
        page.copyCodeText.performClick();
        assertEquals("MP0001", StringUtils.getClipboardText(main));
        assertEquals(main.getString(R.string.copy_hint), ShadowToast.getTextOfLatestToast());

        Dialog users = copyInvitation(R.id.fragment_promote_invitation_user);
        assertEquals(main.getString(R.string.invitation_user), ((TextView) users.findViewById(R.id.dialog_invitation_title)).getText().toString());
        assertEquals("注册即可接单赚佣金" + base + "index/index/register/code/MP0001", StringUtils.getClipboardText(main));
        // Copying closes the dialog.
        assertFalse(users.isShowing());
        Dialog sellers = copyInvitation(R.id.fragment_promote_invitation_merchants);
        assertEquals(main.getString(R.string.invitation_shoper), ((TextView) sellers.findViewById(R.id.dialog_invitation_title)).getText().toString());
        assertEquals("发布任务，快速提升销量" + base + "index/index/seller/code/MP0001", StringUtils.getClipboardText(main));

        // The rules URL arrives with the system config, which loads asynchronously, so the test
        // waits for it before tapping the rules item.
        MainLooper.idleUntil(() -> !StringUtils.isEmpty(YueKeApplication.getSystemConfig().getPromoteRulesUrl()));
        page.rulesItem.performClick();
        Intent rules = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The detail id 143 is the one the seed's rules URL names.
        assertEquals(base + "index/index/detail/id/143", rules.getStringExtra("url"));
    }

    @Test
    public void anInvitationWithoutItsLinkCopiesNothing() {
        // Copying the code first puts a known value in the clipboard; the final assertion shows
        // the merchant dialog left it unchanged.
        page.copyCodeText.performClick();
        // Clears the seller link on the current user, so the merchant invitation has no link to
        // copy and shows invitation_null instead.
        YueKeApplication.getUserInfo().setShareSellerUrl("");
        copyInvitation(R.id.fragment_promote_invitation_merchants);
        assertEquals(main.getString(R.string.invitation_null), ShadowToast.getTextOfLatestToast());
        assertEquals("MP0001", StringUtils.getClipboardText(main));
    }
}
