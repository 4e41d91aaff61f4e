/*
 * Tests the home page of the main screen against the local ApiServer store: the goods list with
 * its countdowns, the header's tabs and notices, paging, pull-to-refresh and the notice dialogs.
 * Setup and teardown are handed to a MainActivityTest instance, and the helpers here find the home
 * fragment, list its goods names and run a pull the way the SwipeRefreshLayout would.
 */
package com.fenmelix.meipo.ui.home;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Goods;
import com.fenmelix.meipo.cache.SystemConfigCache;
import com.fenmelix.meipo.ui.activity.MainActivity;
import com.fenmelix.meipo.ui.activity.MainActivityTest;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

import static com.fenmelix.meipo.ui.activity.MainActivityTest.dialogWith;
import static com.fenmelix.meipo.ui.activity.MainActivityTest.texts;
import static com.fenmelix.meipo.ui.activity.MainActivityTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home page (tab 0) as the main screen shows it at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set up and torn down together with this test, so the main screen starts exactly as in
     * MainActivityTest.
     */
    final MainActivityTest main = new MainActivityTest();
    Store store;

    @Before
    public void setUp() throws Exception {
        main.setUp();
        store = ApiServer.start().store;
        // The server reports 1.0 as the newest version in every test here.
        store.version.put("new_version", "1.0");
    }

    @After
    public void tearDown() {
        main.tearDown();
    }

    /**
     * Finds the home fragment among the main screen's fragments, and fails the test if there is
     * none.
     */
    static HomeFragment home(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home page");
    }

    /**
     * Goods names in list order, for comparing whole pages.
     */
    static List<String> names(HomeFragment home) {
        List<String> out = new ArrayList<>();
        for (Object g : home.items) out.add(((Goods) g).getGoodsName());
        return out;
    }

    @Test
    public void homePageShowsConfigNoticesGoodsWithTheirCountdownAndTheUnreadNotice() throws Exception {
        store.config.put("qq", "800100299");
        // With the index message empty, the dialog that shows later is the unread-message notice.
        store.indexMessage = "";
        MainActivity activity = MainActivityTest.startMain();
        HomeFragment home = home(activity);
        // The seeded store has three goods.
        MainLooper.idleUntil(() -> home.items.size() == 3);
        assertEquals(List.of("夏季新款碎花连衣裙", "纯棉宽松短袖T恤", "真皮商务手提包"), names(home));
        assertEquals("800100299", SystemConfigCache.getInstance().getSystemConfig().getQq());
        assertTrue(texts(home.homeHead).contains("平台规则更新公告"));
        // The fourth header tab marks that new orders are waiting.
        assertEquals("预约任务(有新单)", ((TextView) home.homeHead.findViewById(R.id.home_tab_tv4)).getText().toString());

        // Each second the claim time of every row counts down.
        RecyclerView list = home.recyclerView;
        // Each poll moves the clock on by one second, until the first goods' claim time has
        // dropped below 86399 seconds.
        MainLooper.idleUntil(() -> {
            tick(1);
            return ((Goods) home.items.get(0)).getBuyEtime() < 86399;
        });
        // Adapter position 1 is the first goods, since position 0 is the header.
        TextView time = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_goods_time1);
        assertEquals("距申领结束 " + DateUtils.formatTime(((Goods) home.items.get(0)).getBuyEtime()), time.getText().toString());

        // The unread message notice leads to the message tab.
        String notice = activity.getString(R.string.dialog_notice_message);
        MainLooper.idleUntil(() -> dialogWith(notice) != null);
        dialogWith(notice).findViewById(R.id.dialog_check_shopkeeper_sure).performClick();
        ViewPager pager = activity.findViewById(R.id.activity_main_content);
        // Page 2 of the main pager is the message tab.
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 2);

        // The header's QQ icon shows the configured group, with a copy button.
        home.homeHead.findViewById(R.id.home_msg_icon).performClick();
        Dialog qq = dialogWith("QQ群号：800100299");
        qq.findViewById(R.id.dialog_notice_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800100299", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void indexMessageOnceTabsSwitchTypePagesLoadMoreAndPullRefreshes() throws Exception {
        // Every message is marked read, so no unread notice gets in the way.
        for (ObjectNode m : store.messages) m.put("status", 1);
        // Eleven goods are added to the three seeded, 14 in all: a first page of 10, then 4 more
        // after load-more.
        for (int i = 0; i < 11; i++) {
            store.goods.add(store.goods.get(0).deepCopy().put("goods_id", "x" + i).put("goods_name", "加推商品" + i));
        }
        MainActivity activity = MainActivityTest.startMain();
        HomeFragment home = home(activity);
        String message = store.indexMessage;
        MainLooper.idleUntil(() -> dialogWith(message) != null && home.items.size() == 10);
        // The shown index message is saved under "notice", and that is what keeps it from showing
        // again.
        assertEquals(message, PrefsStore.get("notice", ""));
        dialogWith(message).findViewById(R.id.dialog_check_shopkeeper_sure).performClick();

        // Scrolls to the last row and runs the looper before telling the listener the scroll has
        // settled, as it would after a fling.
        home.recyclerView.scrollToPosition(10);
        shadowIdle();
        home.loadMoreListener.onScrollStateChanged(home.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        MainLooper.idleUntil(() -> home.items.size() == 14);

        // With one goods removed, the refresh returns a new first page of 10 without it.
        store.goods.remove(0);
        pull(home);
        MainLooper.idleUntil(() -> home.items.size() == 10 && !names(home).contains("夏季新款碎花连衣裙"));

        // Tab 4 lists only the reserved goods, two of them.
        home.homeHead.findViewById(R.id.home_tab_tv4).performClick();
        MainLooper.idleUntil(() -> names(home).equals(List.of("运动跑步鞋", "儿童保温水杯")));
        home.homeHead.findViewById(R.id.home_tab_tv2).performClick();
        MainLooper.idleUntil(() -> home.items.size() == 10);
        // The index message stays hidden after the refreshes, because it was saved as already
        // shown.
        assertNull(dialogWith(message));
    }

    @Test
    public void unreadMessagesAfterTheIndexNoticeLeadToTheMessageTab() throws Exception {
        List<ObjectNode> unread = new ArrayList<>();
        for (ObjectNode m : store.messages) {
            // Only the unread messages are marked read, and they are kept so they can be made
            // unread again.
            if (m.path("status").asInt() == 0) unread.add(m.put("status", 1));
        }
        MainActivity activity = MainActivityTest.startMain();
        HomeFragment home = home(activity);
        String message = store.indexMessage;
        MainLooper.idleUntil(() -> dialogWith(message) != null && home.items.size() == 3);
        dialogWith(message).findViewById(R.id.dialog_check_shopkeeper_sure).performClick();

        // Messages arrive unread, and the list is pulled down.
        MainLooper.settle();
        for (ObjectNode m : unread) m.put("status", 0);
        pull(home);
        String notice = activity.getString(R.string.dialog_notice_message);
        MainLooper.idleUntil(() -> dialogWith(notice) != null);
        dialogWith(notice).findViewById(R.id.dialog_check_shopkeeper_sure).performClick();
        ViewPager pager = activity.findViewById(R.id.activity_main_content);
        MainLooper.idleUntil(() -> pager.getCurrentItem() == 2);
    }

    /**
     * Runs every task queued on the main looper.
     */
    static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pulled down, the list's SwipeRefreshLayout calls its listener. */
    static void pull(HomeFragment home) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it and
        // calling onRefresh does what a finished pull does.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(home.swipeRefresh)).onRefresh();
    }

    @Test
    public void theHeaderTakesTheEmptyRowsPlaceWhenTheConfigComesAfterAnEmptyPull() throws Exception {
        ObjectNode config = store.config;
        store.config = null; // getSystemConfig fails, and the page asks again
        // With no goods, the pull shows the empty row.
        store.goods.clear();
        MainActivity activity = MainActivityTest.startMain();
        HomeFragment home = home(activity);
        MainLooper.idleUntil(() -> home.recyclerView.getAdapter() != null);
        pull(home);
        MainLooper.idleUntil(() -> home.recyclerView.findViewById(R.id.public_empty_view) != null);

        synchronized (store) {
            // Putting the config back lets the page's repeated config request succeed.
            store.config = config;
        }
        // Once the config arrives, the header takes over the list and is its only child, in place
        // of the empty row.
        MainLooper.idleUntil(() -> home.homeHead.getParent() == home.recyclerView);
        assertEquals(1, home.recyclerView.getChildCount());
    }
}
