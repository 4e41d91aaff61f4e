/*
 * Tests the withdrawal screen against the local ApiServer store, which is reset before each test,
 * with MoneySession closed after it. The first test reaches the screen the way a user does,
 * passing through the card screen that fills BankCardCache, and then checks the amount in cents at
 * the server, in UserInfoCache and on the account screen. The second test goes through the checks
 * in the order the screen makes them: the amount, then the cached card, then the password, and
 * last the server's reply.
 */
package com.fenmelix.meipo.ui.activity;

import android.view.View;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.BankCard;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.PublicTitleText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.fenmelix.meipo.ui.activity.MoneySession.bindCardAtServer;
import static com.fenmelix.meipo.ui.activity.MoneySession.opened;
import static com.fenmelix.meipo.ui.activity.MoneySession.server;
import static com.fenmelix.meipo.ui.activity.MoneySession.signIn;
import static com.fenmelix.meipo.ui.activity.MoneySession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Withdrawing the balance to the cached bank card.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {

    @Before
    public void reset() {
        // Resets the store, so every test starts from the same balance of 50000 cents.
        ApiServer.start().reset();
    }

    @After
    public void close() {
        MoneySession.close();
    }

    /** Fills the form and submits it, as the button's click does. */
    private static void submit(WithdrawalActivity screen, String amount, String password) {
        ((PublicTitleEdit) screen.findViewById(R.id.activity_withdrawal_money_layout)).getRightEt().setText(amount);
        ((PublicTitleEdit) screen.findViewById(R.id.activity_withdrawal_password_layout)).getRightEt().setText(password);
        // Calls the screen's event handler with the button's id and no view, which reaches the
        // same code as the click.
        screen.onEvent(R.id.public_btn_tv, null);
    }

    @Test
    public void withdrawalMovesTheAmountFromBalanceToWithdrawing() throws Exception {
        // The server needs a bound card first, so that the card screen has one to load.
        bindCardAtServer();
        MainActivity main = signIn();
        // The card reaches the withdrawal screen through the cache that the card screen fills.
        main.findViewById(R.id.fragment_admin_collection).performClick();
        BindBankCardActivity bind = opened(main, BindBankCardActivity.class).get();
        // The layout turns visible only once the card has loaded, and by then it is in the cache
        // the withdrawal screen reads.
        MainLooper.idleUntil(() -> bind.findViewById(R.id.activity_bind_bankcard_layout).getVisibility() == View.VISIBLE);
        bind.finish();

        main.findViewById(R.id.fragment_admin_account).performClick();
        ActivityController<AccountManagerActivity> account = opened(main, AccountManagerActivity.class);
        account.get().findViewById(R.id.activity_account_manager_item1).performClick();
        WithdrawalActivity withdrawal = opened(account.get(), WithdrawalActivity.class).get();
        // The balance of 50000 cents is shown as "500.00".
        assertEquals(withdrawal.getString(R.string.withdrawal_money_yes, "500.00"), text(withdrawal, R.id.activity_withdrawal_yes));
        // The card is shown by the last four digits of its number and the holder's name.
        assertEquals(withdrawal.getString(R.string.withdrawal_bank_card_content, "5678", "张三"),
                ((PublicTitleText) withdrawal.findViewById(R.id.activity_withdrawal_bank_card)).getRightTv().getText().toString());

        ((PublicTitleEdit) withdrawal.findViewById(R.id.activity_withdrawal_money_layout)).getRightEt().setText("100.5");
        ((PublicTitleEdit) withdrawal.findViewById(R.id.activity_withdrawal_password_layout)).getRightEt().setText("123456");
        // "100.5" goes to the server as 10050 cents, which leaves 50000 - 10050 = 39950.
        withdrawal.findViewById(R.id.public_btn_tv).performClick();
        MainLooper.idleUntil(withdrawal::isFinishing);
        assertEquals(withdrawal.getString(R.string.withdrawal_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(39950, server().get("wallet_money").asInt());
        assertEquals(10050, ApiServer.start().store.withdrawals.get(0).get("money").asInt());
        assertEquals(10050, UserInfoCache.getInstance().getUserInfo().getWithdrawalMoney());
        assertEquals(39950, UserInfoCache.getInstance().getUserInfo().getBalanceMoney());
        // Pausing and resuming the account screen makes it redraw from the updated cache: 399.50
        // left and 100.50 being withdrawn.
        account.pause().resume();
        assertEquals("399.50", text(account.get(), R.id.activity_account_manager_balance));
        assertEquals(withdrawal.getString(R.string.admin_withdrawaling, "100.50"),
                text(account.get(), R.id.activity_account_manager_withdrawal));
    }

    @Test
    public void withdrawalNeedsAnAmountACardAndThePassword() throws Exception {
        signIn();
        // With no cached card, the card check is the one that fails.
        BankCardCache.getInstance().clearBankCard();
        ActivityController<WithdrawalActivity> controller = MoneySession.start(WithdrawalActivity.class, null);
        WithdrawalActivity withdrawal = controller.get();
        // Cleared so that a null latest toast proves the bad amounts raised none.
        ShadowToast.reset();
        // An empty amount, zero and more than two decimals are all rejected without a toast.
        for (String bad : new String[]{"", "0", "1.234"}) {
            submit(withdrawal, bad, "123456");
            assertNull(bad, ShadowToast.getTextOfLatestToast());
        }
        // A valid amount gets past the first check and stops at the missing card.
        submit(withdrawal, "10", "123456");
        assertEquals(withdrawal.getString(R.string.withdrawal_bank_card_hint), ShadowToast.getTextOfLatestToast());

        BankCard card = new BankCard();
        card.setUserName("张三");
        card.setBank("招商银行");
        card.setAccount("6225880012345678");
        BankCardCache.getInstance().saveBankCard(card);
        // Pause and resume make the screen read the newly saved card from the cache.
        controller.pause().resume();
        submit(withdrawal, "10", "");
        assertEquals(withdrawal.getString(R.string.withdrawal_password_hint), ShadowToast.getTextOfLatestToast());
        // Binding the card at the server lets the last request get as far as the server's password
        // check.
        bindCardAtServer();
        submit(withdrawal, "10", "654321");
        // Waits until the server's answer replaces the password hint as the latest toast.
        MainLooper.idleUntil(() -> !withdrawal.getString(R.string.withdrawal_password_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the balance at 50000 cents, and the screen stays open.
        assertEquals(50000, server().get("wallet_money").asInt());
        assertFalse(withdrawal.isFinishing());
    }
}
