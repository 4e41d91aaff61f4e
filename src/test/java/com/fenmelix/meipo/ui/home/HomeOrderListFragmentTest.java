/*
 * Tests the home order list against seeded orders, using the OrderScreens helpers: seed fills the
 * store, orders opens the list, row finds an order's row, and closeAll runs after each test. It
 * covers paging, the status tabs with their badge, starting, cancelling and deleting an order, and
 * deleting from a detail opened on the done tab.
 */
package com.fenmelix.meipo.ui.home;

import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.ui.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import static com.fenmelix.meipo.ui.home.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeOrderListFragmentTest {

    @After
    public void close() {
        // Closes every screen opened by the test.
        closeAll();
    }

    @Test
    public void browsesOrdersByStatusPageByPageWithTheToRateBadge() throws Exception {
        seed();
        HomeOrderListFragment list = orders();
        // The first page holds 10 orders, and load-more brings the eleventh.
        assertEquals(10, list.items.size());
        View started = row(list, "101");
        assertEquals(list.getString(R.string.order_status0), text(started, R.id.item_order_status));
        // A started order shows buttons btn3 and btn11; a to-rate order hides the second button.
        assertEquals(list.getString(R.string.order_btn3), text(started, R.id.item_order_goods_btn1));
        assertEquals(list.getString(R.string.order_btn11), text(started, R.id.item_order_goods_btn2));
        View toRate = row(list, "106");
        assertEquals(list.getString(R.string.order_status4), text(toRate, R.id.item_order_status));
        assertEquals(View.GONE, toRate.findViewById(R.id.item_order_goods_btn2).getVisibility());

        list.loadMoreListener.onLoadMore();
        MainLooper.idleUntil(() -> list.items.size() == 11);

        // The tab strip's first child holds one view per status tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.orderHead.findViewById(R.id.view_order_tab_layout)).getChildAt(0);
        // Tab 4's badge counts its two to-rate orders, 107 among them.
        assertEquals("2", ((TextView) tabs.getChildAt(4).findViewById(android.R.id.message)).getText().toString());
        click(tabs.getChildAt(4));
        MainLooper.idleUntil(() -> list.items.size() == 2);
        View received = row(list, "107");
        assertEquals(list.getString(R.string.order_status5), text(received, R.id.item_order_status));
        assertEquals(list.getString(R.string.order_btn6), text(received, R.id.item_order_goods_btn2));
    }

    @Test
    public void takesAnOrder() throws Exception {
        Store store = seed();
        HomeOrderListFragment list = orders();
        click(row(list, "101").findViewById(R.id.item_order_goods_btn2));
        // A condition that is already true runs the looper once, so the dialog has been shown.
        MainLooper.idleUntil(() -> true);
        Dialog confirm = dialog();
        assertEquals(list.getString(R.string.start_order_hint), text(confirm.getWindow().getDecorView(), R.id.dialog_base_hint));
        // The button with the cancel id is the one that starts the order here, since start_flag
        // turns 1 after it.
        click(confirm.findViewById(R.id.dialog_base_cancel));

        MainLooper.idleUntil(() -> store.order("101").path("start_flag").asInt() == 1);
        MainLooper.idleUntil(() -> list.getString(R.string.order_status1).equals(text(row(list, "101"), R.id.item_order_status)));
        // Once the order is started, its second button is hidden.
        assertEquals(View.GONE, row(list, "101").findViewById(R.id.item_order_goods_btn2).getVisibility());
    }

    @Test
    public void cancelsAnOrderWithTheChosenReason() throws Exception {
        Store store = seed();
        HomeOrderListFragment list = orders();
        click(row(list, "102").findViewById(R.id.item_order_goods_btn1));
        Dialog reasons = dialog();
        // The third reason is picked, and its text is what the store keeps as cancel_reason.
        click(reasons.findViewById(R.id.dialog_cancel_order_tv3));
        click(reasons.findViewById(R.id.dialog_cancel_order_sure));

        // Status 11 in the store, shown in the row as status8.
        MainLooper.idleUntil(() -> store.order("102").path("status").asInt() == 11);
        assertEquals(list.getString(R.string.cancel_order_text3), store.order("102").path("cancel_reason").asText());
        MainLooper.idleUntil(() -> list.getString(R.string.order_status8).equals(text(row(list, "102"), R.id.item_order_status)));
        assertEquals(list.getString(R.string.cancel_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesADoneOrder() throws Exception {
        Store store = seed();
        HomeOrderListFragment list = orders();
        click(row(list, "109").findViewById(R.id.item_order_goods_btn1));

        // Deleting order 109 takes the page from 10 orders to 9.
        MainLooper.idleUntil(() -> list.items.size() == 9);
        assertTrue(store.order("109").path("_deleted").asBoolean());
        for (int i = 0; i < list.items.size(); i++) assertFalse("109".equals(list.items.get(i).getOrderId()));
        assertEquals(list.getString(R.string.delete_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesFromADetailOpenedOnTheDoneTab() throws Exception {
        Store store = seed();
        HomeOrderListFragment list = orders();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.orderHead.findViewById(R.id.view_order_tab_layout)).getChildAt(0);
        // Tab 5 is the done tab, where order 109 is the only order.
        click(tabs.getChildAt(5));
        MainLooper.idleUntil(() -> list.items.size() == 1);
        click(row(list, "109"));
        // Starts the detail activity that the row asked for.
        OrderDetailActivity detail = next(list.getActivity(), OrderDetailActivity.class);
        MainLooper.idleUntil(() -> detail.getString(R.string.order_btn8).equals(text(detail, R.id.activity_order_detail_btn1)));
        click(detail.findViewById(R.id.activity_order_detail_btn1));

        MainLooper.idleUntil(detail::isFinishing);
        assertTrue(store.order("109").path("_deleted").asBoolean());
        assertEquals(list.getString(R.string.delete_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(list.items.isEmpty());
        // Deleting from the detail must not end the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
