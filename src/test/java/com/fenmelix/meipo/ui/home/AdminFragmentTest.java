/*
 * Checks that the mine tab and the account screen both show the balance, the coins and the amount
 * being withdrawn as the server reports them. The store is reset before each test and MoneySession
 * is closed after it.
 */
package com.fenmelix.meipo.ui.home;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.activity.AccountManagerActivity;
import com.fenmelix.meipo.ui.activity.MainActivity;
import com.fenmelix.meipo.ui.activity.MoneySession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static com.fenmelix.meipo.ui.activity.MoneySession.opened;
import static com.fenmelix.meipo.ui.activity.MoneySession.signIn;
import static com.fenmelix.meipo.ui.activity.MoneySession.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdminFragmentTest {

    @Before
    public void reset() {
        ApiServer.start().reset();
    }

    @After
    public void close() {
        MoneySession.close();
    }

    @Test
    public void mineTabAndAccountScreenShowTheRefreshedBalances() throws Exception {
        // Adds a pending withdrawal of 3050 cents; the withdrawing amount expected below, 30.50,
        // is exactly this record.
        ApiServer.start().store.withdrawals.add(ApiServer.start().store.withdrawals.get(0).deepCopy()
                .put("status", "审核中").put("money", 3050));
        MainActivity main = signIn();
        // Tab 5 holds the admin page.
        main.findViewById(R.id.item_main_tab5).performClick();
        // Waits for the refreshed figure, because the page can first show values from before the
        // request.
        MainLooper.idleUntil(() -> text(main, R.id.fragment_admin_withdrawal).startsWith("30.50"));
        assertEquals(main.getString(R.string.admin_balance, "500.00"), text(main, R.id.fragment_admin_balance));
        assertEquals(main.getString(R.string.admin_coin, "120.00"), text(main, R.id.fragment_admin_coin));
        assertEquals(main.getString(R.string.admin_withdrawaling, "30.50"), text(main, R.id.fragment_admin_withdrawal));

        // Tapping the balance opens the account screen, which must show the same three figures.
        main.findViewById(R.id.fragment_admin_balance).performClick();
        AccountManagerActivity account = opened(main, AccountManagerActivity.class).get();
        assertEquals("500.00", text(account, R.id.activity_account_manager_balance));
        assertEquals(main.getString(R.string.admin_coin, "120.00"), text(account, R.id.activity_account_manager_coin));
        assertEquals(main.getString(R.string.admin_withdrawaling, "30.50"), text(account, R.id.activity_account_manager_withdrawal));
    }
}
