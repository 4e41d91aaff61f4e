/*
 * Drives the commission exchange through the account screen against the local ApiServer, which is
 * reset before each test. MoneySession signs in, opens screens and closes them after each test.
 * openAccount goes from the main screen to AccountManagerActivity; exchange opens the dialog from
 * item 4, types an amount and confirms. One test follows a valid amount to the server, the screen
 * and the cache. The other opens ExchangeCoinDialog directly to check its title and its refusals.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.dialog.ExchangeCoinDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.fenmelix.meipo.ui.activity.MoneySession.opened;
import static com.fenmelix.meipo.ui.activity.MoneySession.server;
import static com.fenmelix.meipo.ui.activity.MoneySession.signIn;
import static com.fenmelix.meipo.ui.activity.MoneySession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Exchanging commission into the wallet: the account screen's item 4 and ExchangeCoinDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    @Before
    public void reset() {
        ApiServer.start().reset();
    }

    @After
    public void close() {
        MoneySession.close();
    }

    private static AccountManagerActivity openAccount() throws InterruptedException {
        MainActivity main = signIn();
        main.findViewById(R.id.fragment_admin_account).performClick();
        // Returns the AccountManagerActivity started by the click on the main screen.
        return opened(main, AccountManagerActivity.class).get();
    }

    private static Dialog exchange(AccountManagerActivity account, String amount) {
        account.findViewById(R.id.activity_account_manager_item4).performClick();
        // Taken as the latest dialog shown, so the item click above must have opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.activity_login_mobile_et)).setText(amount);
        dialog.findViewById(R.id.dialog_check_shopkeeper_sure).performClick();
        return dialog;
    }

    @Test
    public void exchangeMovesWholeYuanOfCommissionIntoTheWallet() throws Exception {
        AccountManagerActivity account = openAccount();
        Dialog dialog = exchange(account, "50");
        // Amounts are kept in hundredths. Exchanging 50 takes 5000 from a commission of 12000,
        // leaving 7000, and adds 5000 to the wallet, giving 55000. The balance therefore reads
        // 550.00, and the coin text 70.00.
        MainLooper.idleUntil(() -> text(account, R.id.activity_account_manager_balance).equals("550.00"));
        assertEquals(7000, server().get("commission_money").asInt());
        assertEquals(55000, server().get("wallet_money").asInt());
        assertEquals(account.getString(R.string.admin_coin, "70.00"), text(account, R.id.activity_account_manager_coin));
        // The cached user info is updated as well as the views.
        assertEquals(7000, UserInfoCache.getInstance().getUserInfo().getCoin());
        assertEquals(55000, UserInfoCache.getInstance().getUserInfo().getBalanceMoney());
        // A successful exchange closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exchangeDialogShowsTheCommissionAndKeepsBadAmounts() throws Exception {
        AccountManagerActivity account = openAccount();
        // Built directly with 239, yet the title checked below reads 120.00, the server's 12000
        // commission.
        ExchangeCoinDialog exchange = new ExchangeCoinDialog(account, 239);
        exchange.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(account.getString(R.string.exchange_coin_title, "120.00"),
                ((TextView) dialog.findViewById(R.id.dialog_notice_hint)).getText().toString());
        ShadowToast.reset();
        // onEvent is called with the confirm id, as a click would call it, while the amount is
        // still empty, which gives exchange_coin_hint1.
        exchange.onEvent(R.id.dialog_check_shopkeeper_sure, null);
        assertEquals(account.getString(R.string.exchange_coin_hint1), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.activity_login_mobile_et)).setText("1.5");
        exchange.onEvent(R.id.dialog_check_shopkeeper_sure, null);
        // Gives queued main-looper work a chance to run before the checks.
        MainLooper.idleUntil(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(12000, server().get("commission_money").asInt());
    }
}
