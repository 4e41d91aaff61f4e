/*
 * Robolectric test of the promotion summary screen, opened from the Mine tab of the signed-in Main
 * screen. The ApiServer store is reset before each test, so the level and the four counts shown
 * come from its initial data. The promote-now button must switch Main's pager to its second page
 * and finish the screen. SignedIn.close runs after each test.
 */
package com.fenmelix.meipo.ui.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.home.AdminFragment;
import com.fenmelix.meipo.ui.home.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPromoteActivityTest {

    @After
    public void close() {
        SignedIn.close();
    }

    @Before
    public void server() {
        // A fresh store per test keeps the expected counts below fixed.
        ApiServer.start().reset();
    }

    private static String text(MyPromoteActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInviteTotalsAndPromoteNowOpensThePromotionTab() throws Exception {
        MainActivity main = SignedIn.main();
        AdminFragment mine = SignedIn.tab(main, R.id.item_main_tab5, AdminFragment.class);
        mine.getView().findViewById(R.id.fragment_admin_promote).performClick();
        MyPromoteActivity screen = SignedIn.next(main, MyPromoteActivity.class);
        // The balance text turning to "10.00" marks that the screen's data has arrived. The other
        // fields are checked only after it.
        MainLooper.idleUntil(() -> text(screen, R.id.activity_account_manager_balance).equals("10.00"));
        assertEquals("金牌媒婆", text(screen, R.id.activity_account_jibie));
        // Each count label is the number, a newline, then its caption.
        assertEquals("2\n直接邀请(人)", text(screen, R.id.activity_account_manager_can_carry));
        assertEquals("1\n间接邀请(人)", text(screen, R.id.activity_account_manager_can_carry1));
        assertEquals("1\n买手订单(单)", text(screen, R.id.activity_account_manager_withdrawal));
        assertEquals("5\n商家订单(单)", text(screen, R.id.activity_my_promote_shop_num));

        screen.findViewById(R.id.activity_my_promote_now_btn).performClick();
        // Page index 1 is the pager's second page, which the button is expected to select on Main
        // before finishing.
        MainLooper.idleUntil(() -> ((ViewPager) main.findViewById(R.id.activity_main_content)).getCurrentItem() == 1);
        assertTrue(screen.isFinishing());
    }
}
