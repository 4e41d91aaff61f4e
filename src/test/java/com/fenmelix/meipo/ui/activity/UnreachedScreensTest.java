/*
 * Robolectric tests that open screens straight from an intent carrying the extras each one reads,
 * then check what the screen shows, what reaches the local ApiServer store and which screen it
 * starts next. Before each test, Screens.setUp runs and a user signs in; Screens.tearDown runs
 * after it. Server replies arrive asynchronously, so every check waits through
 * MainLooper.idleUntil rather than asserting at once. addScreenshot plays the three steps of
 * picking a picture for the screenshot screens. shownList finds the list of whichever
 * OrderActivity tab is on screen.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Message;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.selralin.miji.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static com.fenmelix.meipo.ui.activity.Screens.click;
import static com.fenmelix.meipo.ui.activity.Screens.login;
import static com.fenmelix.meipo.ui.activity.Screens.row;
import static com.fenmelix.meipo.ui.activity.Screens.start;
import static com.fenmelix.meipo.ui.home.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens no code of the app starts, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    /**
     * The application context; each intent here is built against it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.setUp();
        // Every test in this class starts from a signed-in user.
        login();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void ordersOpenOnTheGivenTabAndARowOpensItsOrder() throws Exception {
        // The "item" extra picks the tab the pager opens on; 4 is the to-rate tab, as the
        // assertion on the current item below confirms.
        OrderActivity activity = start(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("item", 4));
        // OrderActivity holds seven tab fragments; the test waits until all are attached before
        // looking for the shown one.
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 7);
        Fragment page = null;
        // Only the fragment whose user-visible hint is set is the page on screen; the loop keeps
        // the last one that matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) page = f;
        }
        assertEquals(4, activity.viewPager.getCurrentItem());
        RecyclerView list = page.getView().findViewById(R.id.public_recyclerview_rv);
        // The "to rate" tab: the header and the orders in states 5 and 14.
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() == 3);

        // Row 0 is the header, so row 1 is the first order of the tab.
        click(row(list, R.id.item_order_cl, 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row sends its order id as a string and the tab it came from as tabType, here 10.
        assertEquals("107", next.getStringExtra("orderId"));
        assertEquals(10, next.getIntExtra("tabType", 0));
    }

    @Test
    public void messageListShowsSystemMessagesAndOpensOne() throws Exception {
        MessageListActivity activity = start(MessageListActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.public_recyclerview_rv);
        // The adapter is set only once the list is built, so it is checked for null before its
        // count is read.
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        click(row(list, R.id.item_message_layout, 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        // The message travels to the detail as a Serializable bean, not as an id.
        assertEquals("402", ((Message) next.getSerializableExtra("message")).getMessageId());
    }

    /** Adds a screenshot as a user does: the add tile, "album" in the dialog, a picture from the gallery. */
    static void addScreenshot(Activity activity, RecyclerView grid) throws Exception {
        // Row 0 of the screenshot grid is the add tile.
        click(row(grid, R.id.item_evaluate_iv, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture));
        // The gallery is opened for a result only after the dialog's click is handled, so the test
        // waits for that request.
        MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery's answer is played back as RESULT_OK with a file URI, the way a real picker
        // returns its choice.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture())));
    }

    @Test
    public void orderScreenshotsGoToTheServerForTheBuyer() throws Exception {
        // taoBaoStr is the buyer account that the hint text names.
        SubTaoBaoOrderActivity activity = start(SubTaoBaoOrderActivity.class, new Intent(app, SubTaoBaoOrderActivity.class).putExtra("taoBaoStr", "tb_buyer01"));
        assertTrue(activity.hintTv.getText().toString().contains("tb_buyer01"));
        addScreenshot(activity, activity.screenshotRv);
        // Two entries means the add tile plus one picture; the server gets the one picture, as the
        // _online_pics check below shows.
        MainLooper.idleUntil(() -> activity.imageList.size() == 2);

        click(activity.submitTv);
        // The screen finishes once the upload succeeds, so finishing marks the end of the request.
        MainLooper.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.sub_suc), ShadowToast.getTextOfLatestToast());
        ObjectNode buyer = ApiServer.start().store.buyers.get(0);
        // After the screenshots arrive, the buyer's online_pic_status is set to 3.
        assertEquals(3, buyer.path("online_pic_status").asInt());
        assertEquals(1, buyer.path("_online_pics").size());
    }

    @Test
    public void aSampleTheStorageCannotTakeIsReportedAsNotSaved() throws Exception {
        // The write permission is granted so that saving gets past the permission check and fails
        // at the storage itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes writing the sample image under this file name fail, as if the storage were full.
        Screens.storageFull("taobao_order.jpg");
        SubTaoBaoOrderActivity activity = start(SubTaoBaoOrderActivity.class, new Intent(app, SubTaoBaoOrderActivity.class).putExtra("taoBaoStr", "tb_buyer01"));
        click(activity.saveTv);
        MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.file_save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addTaoBao2BindsTheAccountWithItsScreenshot() throws Exception {
        AddTaoBaoActivity2 activity = start(AddTaoBaoActivity2.class, null);
        // This screen shows the Alipay and mobile fields that the bind form fills.
        assertTrue(activity.alipayLayout.isShown() && activity.mobileLayout.isShown());
        activity.accountLayout.getRightEt().setText("tb_new");
        activity.nameLayout.getRightEt().setText("李四");
        activity.alipayLayout.getRightEt().setText("lisi@example.com");
        activity.taoqizhiLayout.getRightEt().setText("600");
        activity.mobileLayout.getRightEt().setText("13900000000");
        // The first submit has no screenshot, so it stops at the hint toast and sends nothing.
        click(activity.submitButton);
        assertEquals(activity.getString(R.string.add_taobao_sub_hint), ShadowToast.getTextOfLatestToast());

        addScreenshot(activity, activity.screenshotList);
        // The add tile plus the one chosen picture.
        MainLooper.idleUntil(() -> activity.imageList.size() == 2);
        click(activity.submitButton);
        MainLooper.idleUntil(activity::isFinishing);
        List<ObjectNode> buyers = ApiServer.start().store.buyers;
        // The bound account is appended, so it is the last buyer in the store.
        ObjectNode added = buyers.get(buyers.size() - 1);
        assertEquals("tb_new", added.path("buyer").asText());
        // The new account is stored with platform 1 and status 0.
        assertEquals(1, added.path("platform").asInt());
        assertEquals(0, added.path("status").asInt());
        assertEquals("李四", added.path("realname").asText());
        assertEquals(1, added.path("_pics").size());
    }

    @Test
    public void weChatMessageBringsUpTheApp() {
        // The WeChat handler is started with the "get message" command, as the WeChat app would
        // send it.
        WXEntryActivity activity = start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_GET_MESSAGE));

        // For that command the handler starts the login screen and finishes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingInOneTabLeavesTheOrderPickedInAnotherAlone() throws Exception {
        // Without the "item" extra the pager opens on tab 0, where order 101 heads the list.
        OrderActivity activity = start(OrderActivity.class, new Intent(app, OrderActivity.class));
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 7);
        RecyclerView all = shownList(activity);
        // More than one row means orders have loaded in after the header.
        MainLooper.idleUntil(() -> all.getAdapter().getItemCount() > 1);
        click(row(all, R.id.item_order_cl, 0));
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("orderId"));

        // On the "taken" tab the second order is cancelled.
        activity.viewPager.setCurrentItem(1);
        RecyclerView taken = shownList(activity);
        // Four rows on this tab: the header and three orders.
        MainLooper.idleUntil(() -> taken.getAdapter().getItemCount() == 4);
        // Button 1 of order 102's row opens the cancel dialog, and its sure button sends the
        // cancel.
        click(row(taken, R.id.item_order_goods_btn1, 1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_order_sure));
        // 11 is the status the store gives a cancelled order.
        MainLooper.idleUntil(() -> ApiServer.start().store.order("102").path("status").asInt() == 11);
        // Lets every pending request and refresh finish, so any stray change to order 101 would
        // already show in the store.
        MainLooper.settle();
        assertEquals(1, ApiServer.start().store.order("101").path("status").asInt());
    }

    @Test
    public void deletingFromADetailOfTheDoneTabTakesItsRowOff() throws Exception {
        // Tab 5 is the done tab, holding the header and order 109.
        OrderActivity activity = start(OrderActivity.class, new Intent(app, OrderActivity.class).putExtra("item", 5));
        MainLooper.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 7);
        RecyclerView done = shownList(activity);
        MainLooper.idleUntil(() -> done.getAdapter().getItemCount() == 2);
        click(row(done, R.id.item_order_cl, 0));
        // The detail is started with the exact intent that the list produced, so it reads the same
        // extras.
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        String delete = detail.getString(R.string.order_btn8);
        // The detail loads its order before the first button shows the delete label, so the test
        // waits for that label.
        MainLooper.idleUntil(() -> delete.equals(text(detail, R.id.activity_order_detail_btn1)));
        click(detail.findViewById(R.id.activity_order_detail_btn1));

        // Both the detail closing and the list dropping from 2 rows to 1 are required, so the list
        // has heard of the deletion.
        MainLooper.idleUntil(() -> detail.isFinishing() && done.getAdapter().getItemCount() == 1);
        assertTrue(ApiServer.start().store.order("109").path("_deleted").asBoolean());
        // Deleting from the detail must not end the process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns the list of the tab on screen, found by its set user-visible hint; fails the test if
     * no tab is shown.
     */
    private static RecyclerView shownList(OrderActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) return f.getView().findViewById(R.id.public_recyclerview_rv);
        }
        throw new AssertionError("no tab shown");
    }
}
