/*
 * Robolectric test of the payments history, opened from the signed-in Main screen through
 * MoneySession. Before each test the ApiServer store is reset. The test then adds twelve copies of
 * an income row to the ledger, so the wallet tab fills a first page of ten rows and scrolling to
 * its end loads the rest. The commission tab then shows its own two rows. After each test,
 * MoneySession.close destroys the screens the test started and signs out.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

import static com.fenmelix.meipo.ui.activity.MoneySession.opened;
import static com.fenmelix.meipo.ui.activity.MoneySession.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet and commission history, ten rows a page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsDetailActivityTest {

    @Before
    public void reset() {
        ApiServer.start().reset();
    }

    @After
    public void close() {
        MoneySession.close();
    }

    /**
     * Reads one text view of the row bound at a position. findViewHolderForAdapterPosition gives
     * null for a row that is not laid out, so the row must be on screen first.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void walletAndCommissionTabsPageThroughTheLedger() throws Exception {
        List<ObjectNode> ledger = ApiServer.start().store.ledger;
        // Entry 2 of the ledger is the template. Copy i gets trading_no "W" + i and money 100 + i,
        // inserted at the front, so W11 with 111 ends up first. 111 is shown as "+1.11".
        ObjectNode income = ledger.get(2);
        for (int i = 0; i < 12; i++) {
            ledger.add(0, income.deepCopy().put("trading_no", "W" + i).put("money", 100 + i));
        }
        MainActivity main = signIn();
        main.findViewById(R.id.fragment_admin_withdrawal).performClick();
        PaymentsDetailActivity history = opened(main, PaymentsDetailActivity.class).get();
        RecyclerView list = history.findViewById(R.id.public_recyclerview_rv);
        // The first page holds ten rows.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(history.getString(R.string.payments_no, "W11"), row(list, 0, R.id.item_payments_detail_no));
        assertEquals("+1.11", row(list, 0, R.id.item_payments_detail_money));

        // Scrolling to the last loaded row loads the next page. Each pass idles 100 ms so the
        // scroll's frames run, until the list holds 14 rows.
        list.smoothScrollToPosition(9);
        MainLooper.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the scroll's frames
            return list.getAdapter().getItemCount() == 14;
        });
        // Row 13 is brought on screen before it is read, since the helper needs a bound row.
        list.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("-200.00", row(list, 13, R.id.item_payments_detail_money));

        // The tab layout's first child holds the tab views; child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) history.findViewById(R.id.activity_base_tab_layout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("+8.00", row(list, 0, R.id.item_payments_detail_money));
        // The commission tab's first row is 8.00 of commission income.
        assertEquals("任务佣金", row(list, 0, R.id.item_payments_detail_type));
    }
}
