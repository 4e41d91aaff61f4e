/*
 * Robolectric tests of the order detail screen, opened from a row of the home order list and
 * driven against the seeded ApiServer store. One test walks the step checks: two notice dialogs,
 * the shop-name check, the pick-hole check and the title check, ending at the upload screen.
 * Others cover cancelling, the copy buttons, tags and the rate video, saving material once storage
 * is allowed, skipped steps, the countdown after its screen closes, and media-store rows. detail()
 * keeps the list fragment in the static list so a test can go back to its rows. closeAll runs
 * after each test.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.LogStore;
import com.fenmelix.meipo.ui.home.HomeOrderListFragment;
import com.fenmelix.meipo.util.FileUtil;
import com.fenmelix.meipo.util.Md5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;

import apiserver.Store;

import static com.fenmelix.meipo.ui.home.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Set by every call to detail(). Later steps of the same test use it to reopen rows or read a
     * row's status.
     */
    static HomeOrderListFragment list;

    static OrderDetailActivity detail(String orderId) throws Exception {
        list = orders();
        click(row(list, orderId));
        OrderDetailActivity detail = next(list.getActivity(), OrderDetailActivity.class);
        // order is set once the detail has loaded. Waiting for it makes the buttons, dialogs and
        // texts ready before any assertion.
        MainLooper.idleUntil(() -> detail.order != null);
        return detail;
    }

    @Test
    public void worksTheChecksInOrderThenGoesOnToUpload() throws Exception {
        Store store = seed();
        OrderDetailActivity detail = detail("102");
        // Order 102 shows the countdown.
        assertEquals(View.VISIBLE, detail.countdownTv.getVisibility());
        // The first dialog is a notice naming the buyer account. Confirming it brings a second
        // notice with alternate_days_content. After both, the first button reads order_btn2.
        Dialog notice = dialog();
        assertTrue(text(notice.getWindow().getDecorView(), R.id.dialog_notice_content).contains("tb_buyer01"));
        click(notice.findViewById(R.id.dialog_check_shopkeeper_sure));
        assertEquals(detail.getString(R.string.alternate_days_content), text(dialog().getWindow().getDecorView(), R.id.dialog_notice_content));
        click(dialog().findViewById(R.id.dialog_check_shopkeeper_sure));
        assertEquals(detail.getString(R.string.order_btn2), text(detail, R.id.activity_order_detail_btn1));

        // Each step clicks the first button, fills the dialog and confirms. It then waits for the
        // store's flag and for the button's next label. Here check_shop_name becomes 1 and the
        // label becomes order_btn10.
        click(detail.btn1Tv);
        Dialog shop = dialog();
        type(shop, R.id.dialog_check_shopkeeper_name_edit, "婆旗舰");
        type(shop, R.id.dialog_check_shopkeeper_title_edit, "纯棉宽松短袖T恤");
        click(shop.findViewById(R.id.dialog_check_shopkeeper_sure));
        MainLooper.idleUntil(() -> store.order("102").path("check_shop_name").asInt() == 1);
        MainLooper.idleUntil(() -> detail.getString(R.string.order_btn10).equals(text(detail, R.id.activity_order_detail_btn1)));

        // Pick-hole step: the two parts 12 and 34 set goods_detail_flag to 1, and the label moves
        // on to check_title_btn.
        click(detail.btn1Tv);
        Dialog hole = dialog();
        type(hole, R.id.dialog_pick_hole_edit1, "12");
        type(hole, R.id.dialog_pick_hole_edit2, "34");
        click(hole.findViewById(R.id.dialog_check_shopkeeper_sure));
        MainLooper.idleUntil(() -> store.order("102").path("goods_detail_flag").asInt() == 1);
        MainLooper.idleUntil(() -> detail.getString(R.string.check_title_btn).equals(text(detail, R.id.activity_order_detail_btn1)));

        // Title step: item_title_flag1 becomes 2 and the label becomes order_btn1.
        click(detail.btn1Tv);
        Dialog title = dialog();
        type(title, R.id.dialog_check_shopkeeper_title_edit, "纯棉宽松短袖T恤 男款");
        click(title.findViewById(R.id.dialog_check_shopkeeper_sure));
        MainLooper.idleUntil(() -> store.order("102").path("item_title_flag1").asInt() == 2);
        MainLooper.idleUntil(() -> detail.getString(R.string.order_btn1).equals(text(detail, R.id.activity_order_detail_btn1)));

        // The last button starts CompleteOperationActivity with orderId "102" and orderType 1.
        click(detail.btn1Tv);
        Intent upload = shadowOf(detail).getNextStartedActivity();
        assertEquals(CompleteOperationActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("102", upload.getStringExtra("orderId"));
        assertEquals(1, upload.getIntExtra("orderType", 0));
    }

    @Test
    public void cancelsFromTheDetailAndTheListFollows() throws Exception {
        Store store = seed();
        OrderDetailActivity detail = detail("103");
        // The second button opens the cancel dialog, and confirming it sends the cancel.
        click(detail.btn2Tv);
        click(dialog().findViewById(R.id.dialog_cancel_order_sure));

        MainLooper.idleUntil(() -> store.order("103").path("status").asInt() == 11);
        MainLooper.idleUntil(() -> detail.getString(R.string.order_status8).equals(text(detail, R.id.activity_order_detail_status)));
        // The reason stored on the order is the text of cancel_order_text1.
        assertEquals(detail.getString(R.string.cancel_order_text1), store.order("103").path("cancel_reason").asText());
        // The list row shows the cancelled status as well, without the test reloading the list.
        assertEquals(detail.getString(R.string.order_status8), text(row(list, "103"), R.id.item_order_status));
    }

    @Test
    public void showsCopyButtonsTagsAndTheRateVideo() throws Exception {
        seed();
        OrderDetailActivity detail = detail("106");
        // The copy button puts the order number on the clipboard.
        click(detail.orderNumCopyTv);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MP2024061200106", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<String> tags = new ArrayList<>();
        // Reads every tag's text. The list is printed in the failure message.
        for (int i = 0; i < detail.tagContainer.getChildCount(); i++) tags.add(((TextView) detail.tagContainer.getChildAt(i)).getText().toString());
        assertTrue(tags.toString(), tags.contains(detail.getString(R.string.fav_hint1)));

        click(detail.playIv);
        VideoViewActivity video = next(detail, VideoViewActivity.class);
        // The video screen must play the same path the store holds as rate_video.
        assertEquals(ApiServer.start().store.order("106").path("rate_video").asText(), shadowOf(video.videoView).getVideoPath());
    }

    @Test
    public void savesTheOrderMaterialOnceStorageIsAllowed() throws Exception {
        Store store = seed();
        store.order("106").put("in_shop_type", 3);
        OrderDetailActivity detail = detail("106");
        click(detail.specifiedEvaluateCopyTv);
        // The system's answer to the storage request: denied.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // Runs the main looper so the result is handled and the denial dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.main_write_fail), text(dialog().getWindow().getDecorView(), R.id.dialog_base_hint));
        // Cancelling the denial dialog must open the app's details page in the system settings.
        click(dialog().findViewById(R.id.dialog_base_cancel));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());

        // Allowed in the settings page, then back to the order.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same button again, now with the permission granted, followed by the save button.
        click(detail.specifiedEvaluateCopyTv);
        click(detail.recordSaveTv);
        File album = FileUtil.getSaveDir();
        // The QR code, the pictures and the video are saved at once and toast in any order.
        MainLooper.idleUntil(() -> album.list().length == 4 && Arrays.stream(album.listFiles()).allMatch(f -> f.length() > 0)
                && ShadowToast.showedToast(detail.getString(R.string.save_hint)) && ShadowToast.showedToast(detail.getString(R.string.save_hint1)));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The rate text is copied to the clipboard.
        assertEquals(store.order("106").path("rate_content").asText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The media store refuses the video's row here: the failure is logged as caught, not as a crash.
        LogStore log = LogStore.getInstance(detail.getApplication());
        // String.valueOf turns a null read into text, so the wait keeps polling instead of
        // throwing.
        MainLooper.idleUntil(() -> String.valueOf(log.readLog(null)).contains("Mutation of _data"));
        // The caught failure is logged under the function that registers the video.
        assertTrue(log.readLog(null).contains("appFunction:registerVideo"));
    }

    @Test
    public void stepsSkipDoneChecksAndStopWithoutAPickHole() throws Exception {
        Store store = seed();
        // Order 102 has its shop-name check done and no goods_detail. The button therefore starts
        // at order_btn10, and clicking it gives the pick_holk_null toast instead of a dialog.
        store.order("102").put("check_shop_name", 1).put("goods_detail", "");
        // Order 103 has keywords and title 3 marked, so its next step is the title check.
        // Confirming it raises item_title_flag3 from 1 to 2.
        store.order("103").put("mark_keywords_flag", 1).put("item_title_flag3", 1).put("item_title3", "真皮手提包 黑色");
        OrderDetailActivity detail = detail("102");
        assertEquals(detail.getString(R.string.order_btn10), text(detail, R.id.activity_order_detail_btn1));
        Dialog notice = dialog();
        click(detail.btn1Tv);
        assertEquals(detail.getString(R.string.pick_holk_null), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the first notice, so the click opened no new dialog.
        assertTrue(notice == dialog());

        // The back arrow returns to the list kept by detail().
        click(detail.titleBar.getLeftIv());
        click(row(list, "103"));
        OrderDetailActivity next = next(list.getActivity(), OrderDetailActivity.class);
        MainLooper.idleUntil(() -> next.order != null);
        assertEquals(next.getString(R.string.check_title_btn), text(next, R.id.activity_order_detail_btn1));
        click(next.btn1Tv);
        type(dialog(), R.id.dialog_check_shopkeeper_title_edit, "真皮手提包 黑色");
        click(dialog().findViewById(R.id.dialog_check_shopkeeper_sure));
        MainLooper.idleUntil(() -> next.getString(R.string.order_btn1).equals(text(next, R.id.activity_order_detail_btn1)));
        assertEquals(2, store.order("103").path("item_title_flag3").asInt());
    }

    @Test
    public void theCountdownGoesOnThroughAStepAndStopsWithTheScreen() throws Exception {
        seed();
        OrderDetailActivity detail = detail("102");
        // Dismisses the two notice dialogs before the shop-name step.
        click(dialog().findViewById(R.id.dialog_check_shopkeeper_sure));
        click(dialog().findViewById(R.id.dialog_check_shopkeeper_sure));
        click(detail.btn1Tv);
        Dialog shop = dialog();
        type(shop, R.id.dialog_check_shopkeeper_name_edit, "婆旗舰");
        type(shop, R.id.dialog_check_shopkeeper_title_edit, "纯棉宽松短袖T恤");
        click(shop.findViewById(R.id.dialog_check_shopkeeper_sure));
        MainLooper.idleUntil(() -> detail.getString(R.string.order_btn10).equals(text(detail, R.id.activity_order_detail_btn1)));

        // Back to the list and into another order: the closed detail is destroyed.
        click(detail.titleBar.getLeftIv());
        click(row(list, "103"));
        OrderDetailActivity other = next(list.getActivity(), OrderDetailActivity.class);
        // Opening another detail has destroyed the first one.
        assertTrue(detail.isDestroyed());
        // The countdown text is read from the destroyed screen. A click on the other screen lets
        // time pass, and the text must stay the same, showing that the countdown stopped with its
        // screen.
        String shown = text(detail, R.id.activity_order_detail_cusdown);
        click(other.orderNumCopyTv);
        assertEquals(shown, text(detail, R.id.activity_order_detail_cusdown));
    }

    @Test
    public void theSavedRateVideoIsRegisteredFromItsAlbumFile() throws Exception {
        Store store = seed();
        // With rate_pic cleared, the first row the provider receives is the video's.
        store.order("106").put("rate_pic", "");
        OrderDetailActivity detail = detail("106");
        // Keeps the rows the app gives the media store.
        List<ContentValues> rows = new CopyOnWriteArrayList<>();
        // Registers a provider for the MediaStore authority that records each inserted row and
        // returns the uri; its other calls do nothing. The list is copy-on-write so an insert made
        // on another thread is safe to read while the test polls.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail.specifiedEvaluateCopyTv);
        MainLooper.idleUntil(() -> !rows.isEmpty());
        // createMediaFile with type 2 gives the album file the video was saved to. The row's path,
        // name and size must match that file.
        File video = FileUtil.createMediaFile(store.order("106").path("rate_video").asText(), 2);
        assertEquals(video.getAbsolutePath(), rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(video.getName(), rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(video.length() > 0);
        assertEquals(video.length(), (long) rows.get(0).getAsLong(MediaStore.MediaColumns.SIZE));
    }

    @Test
    public void aRatePictureTheServerLacksIsNotSaved() throws Exception {
        Store store = seed();
        // rate_pic is split on "|", with rate-2.png renamed to a file the server does not have. If
        // rate_pic is A|rate-2.png, pics is {A, gone.jpg}, and the order gets gone.jpg|A, so the
        // missing picture comes first.
        String[] pics = store.order("106").path("rate_pic").asText().replace("rate-2.png", "gone.jpg").split("\\|");
        // No video, so only the pictures are saved.
        store.order("106").put("rate_pic", pics[1] + "|" + pics[0]).put("rate_video", "");
        OrderDetailActivity detail = detail("106");
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail.specifiedEvaluateCopyTv);
        // The pictures are fetched in turn: once the second is saved, the first is done.
        File saved = new File(FileUtil.getSaveDir(), Md5Utils.md5Base36(pics[0]) + FileUtil.getImageSuffix(pics[0]));
        MainLooper.idleUntil(() -> saved.length() > 0);
        // The missing picture leaves no file behind.
        assertFalse(new File(FileUtil.getSaveDir(), Md5Utils.md5Base36(pics[1]) + FileUtil.getImageSuffix(pics[1])).exists());
    }

    @Test
    public void savingTheQrCodeKeepsTheAppRunning() throws Exception {
        // Order 106 gets in_shop_type 3 before the screen is opened.
        seed().order("106").put("in_shop_type", 3);
        OrderDetailActivity detail = detail("106");
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail.recordSaveTv);
        // The media store cannot take the picture here (no image decoder under Robolectric's default graphics).
        LogStore log = LogStore.getInstance(detail.getApplication());
        // Waits until the process is killed or the failure is logged, then requires that the
        // process is still alive.
        MainLooper.idleUntil(() -> ShadowProcess.wasKilled(Process.myPid()) || String.valueOf(log.readLog(null)).contains("appFunction:addToGallery"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
