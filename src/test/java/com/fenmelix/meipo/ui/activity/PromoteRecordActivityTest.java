/*
 * Drives the promotion record screen under Robolectric against the ApiServer fake. Each test
 * resets the fake's store, opens the screen from the signed-in main activity's promotion tab, and
 * waits until the two seeded invitees are listed. Row actions are checked both on screen and in
 * the store's user nodes. Those nodes change as requests are served, so the assertions poll with
 * MainLooper.idleUntil instead of reading once. The dialog helpers assume the latest dialog is the
 * one the row button just opened.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.home.OrderFragment;
import com.fenmelix.meipo.ui.home.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PromoteRecordActivityTest {

    /**
     * Set by open(). The row helpers below read from list, so open() must run before any of them.
     */
    PromoteRecordActivity screen;
    RecyclerView list;
    /** The seed user's invitees: 2 bound as agent and active, 3 stopped. */
    ObjectNode agent, stopped;

    @After
    public void close() {
        SignedIn.close();
    }

    @Before
    public void server() {
        // Reset comes first so that agent and stopped are taken from the freshly seeded store the
        // tests will observe.
        ApiServer.start().reset();
        agent = ApiServer.start().store.user("2");
        stopped = ApiServer.start().store.user("3");
    }

    /** From the promotion tab's record row, until the invitees are listed. */
    private void open() throws Exception {
        MainActivity main = SignedIn.main();
        OrderFragment tab = SignedIn.tab(main, R.id.item_main_tab2, OrderFragment.class);
        tab.getView().findViewById(R.id.fragment_promote_record).performClick();
        screen = SignedIn.next(main, PromoteRecordActivity.class);
        list = screen.findViewById(R.id.public_recyclerview_rv);
        // The list fills asynchronously. Waiting for exactly 2 rows, the seeded invitees, means
        // the row lookups below find bound data.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    private String text(int row, int id) {
        // Casts to TextView, so id must name a text view inside that row.
        return ((TextView) SignedIn.row(list, row).findViewById(id)).getText().toString();
    }

    private View button(int row) {
        // One button serves every action; its label and visibility change with the invitee's
        // status.
        return SignedIn.row(list, row).findViewById(R.id.activity_promote_record_btn);
    }

    /** Types the reason into the dialog the row's button opened and confirms it. */
    private Dialog giveReason(String reason) {
        // Assumes the row button's click has already shown a dialog. The latest one is taken, so
        // no other dialog may open in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.activity_login_mobile_et)).setText(reason);
        // The dialog is returned so a caller can check whether it stayed open, as it does when the
        // reason is refused.
        dialog.findViewById(R.id.dialog_check_shopkeeper_sure).performClick();
        return dialog;
    }

    @Test
    public void anAgentRestartsAStoppedInviteeWithAReasonAndUnbindsAnAgentAtOnce() throws Exception {
        open();
        assertEquals("13800000001 李四", text(0, R.id.activity_promote_record_mobile));
        // Row 0 is the agent (record_status5) and row 1 the stopped invitee (record_status3),
        // whose button offers record_start.
        assertEquals(screen.getString(R.string.record_status5), text(0, R.id.activity_promote_record_status));
        assertEquals(screen.getString(R.string.record_status3), text(1, R.id.activity_promote_record_status));
        assertEquals(screen.getString(R.string.record_start), text(1, R.id.activity_promote_record_btn));

        // Restarting asks for a reason first, and the dialog's hint repeats the button's label.
        button(1).performClick();
        assertEquals(screen.getString(R.string.record_start),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_hint)).getText().toString());
        giveReason("已沟通，恢复推广");
        // The store's invite status moves to 4 and the typed reason is saved; the row then shows
        // record_status4 and its button is hidden.
        MainLooper.idleUntil(() -> stopped.path("_invite_status").asInt() == 4);
        assertEquals("已沟通，恢复推广", stopped.path("_dispose_reason").asText());
        MainLooper.idleUntil(() -> text(1, R.id.activity_promote_record_status).equals(screen.getString(R.string.record_status4)));
        assertEquals(View.INVISIBLE, button(1).getVisibility());

        // Unbinding the agent opens no dialog. _invite_auth drops to 0 straight from the click,
        // and the row returns to record_status1 with a stop button.
        button(0).performClick();
        MainLooper.idleUntil(() -> agent.path("_invite_auth").asInt() == 0);
        MainLooper.idleUntil(() -> text(0, R.id.activity_promote_record_status).equals(screen.getString(R.string.record_status1)));
        assertEquals(screen.getString(R.string.record_stop), text(0, R.id.activity_promote_record_btn));
    }

    @Test
    public void withoutTheAgentPoolABoundInviteeIsStoppedWithAReasonInstead() throws Exception {
        // Setting the seed user's agent_level_3_pool to 0 before opening changes what the bound
        // row's button does: it now stops the invitee, behind a reason dialog.
        ApiServer.start().store.user("1").put("agent_level_3_pool", 0);
        open();
        assertEquals(screen.getString(R.string.record_status1), text(0, R.id.activity_promote_record_status));
        button(0).performClick();
        // An empty reason is refused with the taobao_hint toast, and the dialog stays up for a
        // second try.
        Dialog dialog = giveReason("");
        assertEquals(screen.getString(R.string.taobao_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        Thread.sleep(2100); // ClickBinder takes one tap in 2 s
        giveReason("长期未做任务");
        // Stopping sets _invite_status to 2 while _invite_auth stays 1, unlike the unbind in the
        // other test.
        MainLooper.idleUntil(() -> agent.path("_invite_status").asInt() == 2);
        assertEquals(1, agent.path("_invite_auth").asInt());
        MainLooper.idleUntil(() -> text(0, R.id.activity_promote_record_status).equals(screen.getString(R.string.record_status2)));
    }

    /** A tap on the search button, after ClickBinder's 300 ms window. */
    private static void tap(View view) throws InterruptedException {
        // Sleeps just past the 300 ms window so that every tap counts.
        Thread.sleep(350);
        view.performClick();
    }

    @Test
    public void searchFindsExactMatchesOnTheFirstTabOnlyAndTheSecondMasksMobiles() throws Exception {
        open();
        EditText search = screen.findViewById(R.id.activity_base_tab_search_et);
        View go = screen.findViewById(R.id.activity_base_tab_search_btn);
        // A partial name is no exact match: the record_search3 toast shows and the list keeps both
        // rows.
        search.setText("李");
        tap(go);
        assertEquals(screen.getString(R.string.record_search3), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        // The full name narrows the list to the one matching row.
        search.setText("李四");
        tap(go);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("13800000001 李四", text(0, R.id.activity_promote_record_mobile));

        // The tab strip's first child holds the tab views. Clicking the second one switches the
        // list, which reloads to 2 rows.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.activity_base_tab_layout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // On this tab mobiles are masked and action buttons are gone. Searching here only gives
        // the record_search1 toast, even with the name still typed.
        assertEquals("138****0001", text(0, R.id.activity_promote_record_mobile));
        assertEquals(View.GONE, button(0).getVisibility());
        tap(go);
        assertEquals(screen.getString(R.string.record_search1), ShadowToast.getTextOfLatestToast());
    }
}
