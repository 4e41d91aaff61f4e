/*
 * Drives the message tab of the main screen as the signed-in seed user under Robolectric, against
 * an ApiServer reset to its seed before each test. The test opens the third bottom tab, waits for
 * the list to load and opens an unread message. It then checks the detail screen, and that the
 * server's store, the user's unread count and the row's status label all change. Finally it
 * switches to the header's other sub-tab.
 */
package com.fenmelix.meipo.ui.home;

import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Message;
import com.fenmelix.meipo.ui.activity.MainActivity;
import com.fenmelix.meipo.ui.activity.MessageDetailActivity;
import com.fenmelix.meipo.ui.view.PublicTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    @After
    public void close() {
        // Destroys the screens SignedIn opened and clears the current user, so no screen left from
        // this test still receives events in the next one.
        SignedIn.close();
    }

    @Before
    public void server() {
        // The ids and counts asserted below are the seed's, so the state is reset before every
        // test.
        ApiServer.start().reset();
    }

    private static String ids(MessageListFragment page) {
        StringBuilder ids = new StringBuilder();
        // Ids are joined in list order with single spaces and the trailing one trimmed, so items
        // 403 and 404 give "403 404" and an empty list gives "".
        for (Message m : page.items) ids.append(m.getMessageId()).append(' ');
        return ids.toString().trim();
    }

    private static String status(MessageListFragment page, int index) {
        // Row 0 of the list is the header with the two sub-tabs.
        View row = SignedIn.row(page.recyclerView, index + 1);
        return ((TextView) row.findViewById(R.id.item_message_status)).getText().toString();
    }

    @Test
    public void openingAnUnreadMessageMarksItReadAndTheSecondTabShowsTheOtherType() throws Exception {
        MainActivity main = SignedIn.main();
        // The seed user has two unread messages; SignedIn.main has already waited for
        // getUserDetail to answer.
        assertEquals(2, YueKeApplication.getUserInfo().getMessageNum());
        MessageListFragment page = SignedIn.tab(main, R.id.item_main_tab3, MessageListFragment.class);
        // The list loads asynchronously; idleUntil runs the main looper until the condition holds.
        MainLooper.idleUntil(() -> page.items.size() == 2);
        assertEquals("403 404", ids(page));
        // Message 403 shows message_status2 and 404 shows message_status1; after 404 is read it
        // shows message_status2 too, so that label marks a read message.
        assertEquals(main.getString(R.string.message_status2), status(page, 0));
        assertEquals(main.getString(R.string.message_status1), status(page, 1));

        // Adapter position 2 is list item 1 (message 404), because the header takes position 0.
        SignedIn.row(page.recyclerView, 2).findViewById(R.id.item_message_layout).performClick();
        MessageDetailActivity detail = SignedIn.next(main, MessageDetailActivity.class);
        assertEquals("平台公告", ((PublicTitle) detail.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        assertEquals("平台规则已更新，请仔细阅读", ((TextView) detail.findViewById(R.id.item_message_content)).getText().toString());
        // Opening the detail marks the message read on the server, and the list item's status
        // becomes 1 once the reply arrives.
        MainLooper.idleUntil(() -> page.items.get(1).getStatus() == 1);
        assertEquals(1, ApiServer.start().store.messages.get(3).path("status").asInt());
        assertEquals(1, YueKeApplication.getUserInfo().getMessageNum());
        assertEquals(main.getString(R.string.message_status2), status(page, 1));

        // The header row's home_tab_tv4 switches to the second sub-tab, which lists the other type
        // of message, 401 and 402.
        SignedIn.row(page.recyclerView, 0).findViewById(R.id.home_tab_tv4).performClick();
        MainLooper.idleUntil(() -> ids(page).equals("401 402"));
    }
}
