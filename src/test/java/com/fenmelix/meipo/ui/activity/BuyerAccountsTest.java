/*
 * Runs the buyer-account screens against the local ApiServer as user 1 with token
 * token-13800000000. Tests read and change the server's Store directly, both to set up a case and
 * to check its result. Each test starts from reset data and a SystemConfig with flag 0; config(1)
 * switches the forms to account and screenshots only. Screens opened through open are kept and
 * torn down after each test. The helpers do the user's part: click runs the main looper after a
 * tap, rows lays out a RecyclerView so its children exist, choose taps a picker entry, and pick
 * answers the album intent with generated PNGs.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.util.FileUtil;
import com.fenmelix.meipo.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import apiserver.ApiServer;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buyer account jobs (list, add or edit Taobao, JD/PDD, unbind, pause, credibility, authorize)
 * run through the screens against the API stand-in, as the seed user 13800000000.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerAccountsTest {
    /**
     * The running server's data, shared with ApiServer; buyer records are looked up in and added
     * to store.buyers.
     */
    Store store;
    /**
     * Every controller built by open, in order, so each can be torn down after the test.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        ApiServer.start().reset();
        // start returns the already running server, so this is the same store that reset just
        // restored.
        store = ApiServer.start().store;
        PrefsStore.put("token", "token-13800000000");
        UserInfo user = new UserInfo();
        user.setUserId("1");
        YueKeApplication.setUserInfo(user);
        // Flag 0 is the setting under which the form checks every field in turn.
        config(0);
    }

    /** Screens left alive would still take the bus's events in later tests. */
    @After
    public void closeScreens() {
        // Takes each screen through pause, stop and destroy, in the lifecycle's order.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup brings the screen to resumed and visible, and its requests start then, so callers
        // wait for their results.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** As HomeFragment keeps the server's config. */
    static void config(int buyerVerifyApiFlag) {
        SystemConfig config = new SystemConfig();
        config.setQq("800100200");
        // The flag is stored through setIsTaobaoDetail. With 1 the forms hide every field but
        // account and screenshots, and the list hides resubmit.
        config.setIsTaobaoDetail(buyerVerifyApiFlag);
        YueKeApplication.setSystemConfig(config);
    }

    static void click(View view) {
        view.performClick();
        // Runs what the tap posted to the main looper, such as a dialog being shown or an activity
        // being started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> rows(RecyclerView list) {
        // Measures and lays out the list at 1080x20000 pixels so the adapter binds its rows. The
        // height is large enough that every row of these short lists is a child at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static View row(RecyclerView list, String account) {
        for (View row : rows(list)) {
            // Matches on the visible account text. A hidden account field reads "-" and never
            // matches, and null is returned when no row matches.
            if (account.equals(shown(row, R.id.item_bind_taobao_account))) return row;
        }
        return null;
    }

    /** The text of a visible view, "-" for a hidden one. */
    static String shown(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Reading "-" for a hidden view lets a row's fields be joined into one line, with the gaps
        // visible.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(PublicTitleEdit field, String text) {
        field.getRightEt().setText(text);
    }

    /** Opens a picker row and taps its entry at index. */
    static void choose(View field, int index) {
        click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's rows are laid out first so the entry at index exists; choosing closes the
        // picker.
        click(rows(dialog.findViewById(R.id.public_recyclerview_rv)).get(index));
        assertFalse(dialog.isShowing());
    }

    /** Taps the add tile, chooses the album and answers the system picker with the images. */
    static void pick(Activity screen, RecyclerView grid, String... names) throws Exception {
        List<View> tiles = rows(grid);
        // The last tile of the grid is the add tile; tapping it opens the upload dialog, whose
        // album entry is clicked next.
        click(tiles.get(tiles.size() - 1).findViewById(R.id.item_evaluate_iv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture));
        // The album choice starts a GET_CONTENT request for a result, which this method answers
        // itself.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Intent result = new Intent();
        for (String name : names) {
            File file = new File(screen.getCacheDir(), name + ".png");
            // Writes a real 8x8 PNG into the cache directory, so the screen can decode the image
            // it is given.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
            // The first image creates the ClipData and later ones are added to it, so several
            // names give one multi-item result.
            if (result.getClipData() == null) result.setClipData(ClipData.newRawUri(name, Uri.fromFile(file)));
            else result.getClipData().addItem(new ClipData.Item(Uri.fromFile(file)));
        }
        // Delivers RESULT_OK with the images as if the picker had returned, then runs the main
        // looper so the grid updates.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    ObjectNode buyer(String account) {
        // Finds a buyer record by its buyer field, or returns null when none has that account.
        for (ObjectNode b : store.buyers) {
            if (account.equals(b.path("buyer").asText())) return b;
        }
        return null;
    }

    BindTaoBaoActivity openList() throws Exception {
        BindTaoBaoActivity list = open(BindTaoBaoActivity.class, null);
        // taoBaoList is set when the list request returns, so the rows can be read after this.
        MainLooper.idleUntil(() -> list.taoBaoList != null);
        return list;
    }

    /** Taps "add" on the list, then the account type at row (1 Taobao, 2 JD, 3 PDD). */
    static Intent addFromList(BindTaoBaoActivity list, int row) {
        click(list.addButton);
        click(rows(ShadowDialog.getLatestDialog().findViewById(R.id.public_recyclerview_rv)).get(row)
                .findViewById(R.id.item_dialog_recyclerview));
        // Returns the intent the choice started without running the activity; tests open it
        // themselves with open.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listShowsStatusReasonAndButtonsByPlatform() throws Exception {
        BindTaoBaoActivity list = openList();
        List<String> shown = new ArrayList<>();
        // Each row becomes one line of eight fields in a fixed order: platform, account, status,
        // reason, status button, check, resubmit and unbind, with "-" for hidden fields.
        for (View row : rows(list.recyclerView)) {
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.item_bind_taobao_platform, R.id.item_bind_taobao_account, R.id.item_bind_taobao_status,
                    R.id.item_bind_taobao_status_why, R.id.item_bind_taobao_status_btn, R.id.item_bind_taobao_check,
                    R.id.item_bind_taobao_resub, R.id.item_bind_taobao_cancel}) {
                line.append(shown(row, id)).append(' ');
            }
            shown.add(line.toString().trim());
        }
        // Only the two approved rows show the status button, check and resubmit. The other two
        // show just unbind, and only the rejected one shows a reason.
        assertEquals(List.of(
                "淘宝 tb_buyer01 已通过 - 暂停 查看信誉 重新提交 解绑",
                "淘宝 tb_buyer03 已通过 - 启用 查看信誉 重新提交 解绑",
                "京东 jd_buyer01 审核中 - - - - 解绑",
                "拼多多 pdd_buyer01 未通过 截图不清晰，请重新上传 - - - 解绑"), shown);
    }

    @Test
    public void addTaobaoAccountFromTheList() throws Exception {
        BindTaoBaoActivity list = openList();
        // Row 1 of the type dialog starts AddTaoBaoActivity.
        Intent next = addFromList(list, 1);
        assertEquals(AddTaoBaoActivity.class.getName(), next.getComponent().getClassName());
        AddTaoBaoActivity form = open(AddTaoBaoActivity.class, next);
        type(form.accountEdit, "tb_new");
        type(form.nameEdit, "李四");
        type(form.taoqizhiEdit, "650");
        // Picker indexes turn into stored values. Huabei index 1 is stored as 1 and credibility
        // index 5 as 5, shown as 1钻. Sex index 1 is stored as 2, and age index 2 as the text
        // 28-32岁.
        choose(form.huabeiText, 1);
        choose(form.credibilityText, 5);
        choose(form.sexText, 1);
        choose(form.ageText, 2);
        assertEquals("1钻", form.credibilityText.getRightTv().getText().toString());
        pick(form, form.screenshotRv, "a");
        click(form.submitTv);
        // The form finishes only after a successful submit, so this wait marks the server's
        // answer.
        MainLooper.idleUntil(form::isFinishing);

        assertEquals(string(R.string.sub_suc), toast());
        ObjectNode b = buyer("tb_new");
        // New accounts are stored with platform 1, status 0 and the one picked image.
        assertEquals("1 0 李四 650 1 5 2 28-32岁 1", b.get("platform") + " " + b.get("status") + " " + b.get("realname").asText()
                + " " + b.get("taoqizhi") + " " + b.get("huabei") + " " + b.get("reputation") + " " + b.get("sex")
                + " " + b.get("birthday").asText() + " " + b.get("_pics").size());
        // The list reloads on 216.
        MainLooper.idleUntil(() -> row(list.recyclerView, "tb_new") != null);
        // The reloaded row shows status 0 as bind_taobao_status0.
        assertEquals(string(R.string.bind_taobao_status0), shown(row(list.recyclerView, "tb_new"), R.id.item_bind_taobao_status));
    }

    @Test
    public void resubmitEditsTheTaobaoAccount() throws Exception {
        BindTaoBaoActivity list = openList();
        // Resubmit opens the form filled from the stored record of that account.
        click(row(list.recyclerView, "tb_buyer01").findViewById(R.id.item_bind_taobao_resub));
        AddTaoBaoActivity form = open(AddTaoBaoActivity.class, shadowOf(list).getNextStartedActivity());
        EditText account = form.accountEdit.getRightEt();
        assertEquals("tb_buyer01", account.getText().toString());
        // The account cannot be changed while editing.
        assertFalse(account.isEnabled());
        assertEquals("已开通 4心 男 1990-05-01", form.huabeiText.getRightTv().getText() + " " + form.credibilityText.getRightTv().getText()
                + " " + form.sexText.getRightTv().getText() + " " + form.ageText.getRightTv().getText());
        // Only the credibility and a screenshot change; the other fields keep their stored values.
        choose(form.credibilityText, 6);
        pick(form, form.screenshotRv, "a");
        click(form.submitTv);
        MainLooper.idleUntil(form::isFinishing);

        // The stand-in binds only new accounts and updates only bound ones.
        assertEquals(string(R.string.sub_suc), toast());
        ObjectNode b = buyer("tb_buyer01");
        // Resubmitting sets status back to 0, stores reputation 6 from the choice, keeps taoqizhi
        // 800 and holds the one new image.
        assertEquals("0 6 800 1", b.get("status") + " " + b.get("reputation") + " " + b.get("taoqizhi") + " " + b.get("_pics").size());
        MainLooper.idleUntil(() -> string(R.string.bind_taobao_status0).equals(
                shown(row(list.recyclerView, "tb_buyer01"), R.id.item_bind_taobao_status)));
    }

    @Test
    public void taobaoFormChecksEachFieldInTurnAndFiltersInput() {
        AddTaoBaoActivity form = open(AddTaoBaoActivity.class, null);
        // The hints in the order the form checks its fields. After each refused submit the field
        // it named is filled, so the next submit fails on the following field.
        int[] hints = {R.string.add_taobao_layout1_hint, R.string.add_taobao_layout2_hint, R.string.add_taobao_layout4_hint,
                R.string.add_taobao_layout9_hint, R.string.add_taobao_layout7_hint, R.string.add_taobao_layout8_hint,
                R.string.add_taobao_layout6_hint, R.string.add_taobao_sub_hint};
        Runnable[] fills = {() -> type(form.accountEdit, "tb_x"), () -> type(form.nameEdit, "张三丰李四王五赵六孙"),
                () -> type(form.taoqizhiEdit, "123456"), () -> choose(form.huabeiText, 0), () -> choose(form.credibilityText, 0),
                () -> choose(form.sexText, 0), () -> choose(form.ageText, 0)};
        // Eight submits and seven fills: the last submit still has no screenshot and gets
        // add_taobao_sub_hint.
        for (int i = 0; i < hints.length; i++) {
            form.onEvent(R.id.public_btn_tv, null);
            assertEquals(string(hints[i]), toast());
            if (i < fills.length) fills[i].run();
        }
        // submitter stays null, since none of the eight tries got past the checks.
        assertNull(form.submitter);
        // The name takes at most 8 Chinese characters, and nothing else; taoqizhi at most 4 digits.
        assertEquals("张三丰李四王五赵 1234", form.nameEdit.getRightEt().getText() + " " + form.taoqizhiEdit.getRightEt().getText());
        // Any Latin letter clears the whole input, not just the letters.
        type(form.nameEdit, "Tom张三");
        assertEquals("", form.nameEdit.getRightEt().getText().toString());
    }

    @Test
    public void configFlagOneTakesOnlyAccountAndScreenshotsAndHidesResubmit() throws Exception {
        config(1);
        // With flag 1, even the approved account's row hides resubmit.
        assertEquals("-", shown(row(openList().recyclerView, "tb_buyer01"), R.id.item_bind_taobao_resub));

        AddTaoBaoActivity form = open(AddTaoBaoActivity.class, null);
        for (View field : new View[]{form.nameEdit, form.taoqizhiEdit, form.huabeiText, form.credibilityText, form.sexText, form.ageText}) {
            assertEquals(View.GONE, field.getVisibility());
        }
        type(form.accountEdit, "tb_short");
        // Two images; the stored record holds both and has no realname field at all.
        pick(form, form.screenshotRv, "a", "b");
        click(form.submitTv);
        MainLooper.idleUntil(form::isFinishing);
        ObjectNode b = buyer("tb_short");
        assertEquals("1 2 false", b.get("platform") + " " + b.get("_pics").size() + " " + b.has("realname"));
    }

    @Test
    public void saveSamplePutsTheTaobaoSampleInTheAlbum() throws Exception {
        // Grants storage write up front, so the save does not wait on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddTaoBaoActivity form = open(AddTaoBaoActivity.class, null);
        click(form.saveTv);
        MainLooper.idleUntil(() -> string(R.string.save_hint).equals(toast()));
        // Looks up the saved file by the same name; a non-zero length shows the image bytes were
        // written.
        assertTrue(FileUtil.createMediaFile("taobao_info.jpg", 1).length() > 0);
    }

    @Test
    public void guideImagesTheStorageCannotTakeAreReportedAsNotSaved() throws Exception {
        // Sets up storage so that these three guide image names cannot be written.
        Screens.storageFull("taobao_info.jpg", "alipay_home.jpg", "alipay_account.jpg");
        // type 2 opens BindAccountActivity for the same account type as row 2 of the add dialog.
        BindAccountActivity form = open(BindAccountActivity.class, new Intent().putExtra("type", 2));
        // What PermissionHelper posts once the storage permission is granted.
        RxBus.getDefault().post(215, "1");
        MainLooper.idleUntil(() -> toast() != null);
        assertEquals(string(R.string.file_save_fail), toast());
    }

    @Test
    public void bindJdAccountWithTwoScreenshots() throws Exception {
        BindTaoBaoActivity list = openList();
        Intent next = addFromList(list, 2);
        assertEquals(2, next.getIntExtra("type", 0));
        BindAccountActivity form = open(BindAccountActivity.class, next);
        assertEquals(string(R.string.account_jd), form.titleBar.getTitleTv().getText().toString());
        click(form.submitButton);
        // An empty submit stops at the account hint.
        assertEquals(string(R.string.add_taobao_layout1_hint), toast());
        type(form.accountEdit, "jd_new");
        choose(form.sexText, 0);
        choose(form.ageText, 1);
        pick(form, form.screenshotRecyclerView, "a");
        // With one screenshot the submit is refused with add_taobao_sub_hint2; after a second one
        // it goes through.
        form.onEvent(R.id.public_btn_tv, null);
        assertEquals(string(R.string.add_taobao_sub_hint2), toast());
        pick(form, form.screenshotRecyclerView, "b");
        form.onEvent(R.id.public_btn_tv, null);
        MainLooper.idleUntil(form::isFinishing);

        ObjectNode b = buyer("jd_new");
        // Sex index 0 is stored as 1 and age index 1 as 23-27岁; the record has both images.
        assertEquals("2 0 1 23-27岁 2", b.get("platform") + " " + b.get("status") + " " + b.get("sex") + " "
                + b.get("birthday").asText() + " " + b.get("_pics").size());
        MainLooper.idleUntil(() -> row(list.recyclerView, "jd_new") != null);
    }

    @Test
    public void unbindTakesTheLoginPassword() throws Exception {
        BindTaoBaoActivity list = openList();
        click(row(list.recyclerView, "pdd_buyer01").findViewById(R.id.item_bind_taobao_cancel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming without a password shows the password hint and keeps the dialog open.
        click(dialog.findViewById(R.id.dialog_check_shopkeeper_sure));
        assertEquals(string(R.string.withdrawal_password_hint), toast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dialog_pay_password_et)).setText("123456");
        Thread.sleep(400);
        click(dialog.findViewById(R.id.dialog_check_shopkeeper_sure));
        MainLooper.idleUntil(() -> row(list.recyclerView, "pdd_buyer01") == null);
        assertNull(buyer("pdd_buyer01"));
        // Four seed rows minus the unbound one.
        assertEquals(3, rows(list.recyclerView).size());
    }

    @Test
    public void pauseAndResumeAnApprovedAccount() throws Exception {
        BindTaoBaoActivity list = openList();
        // Pausing an approved account sets lay_up to 1 at the server and changes the button text
        // to taobao_start.
        click(row(list.recyclerView, "tb_buyer01").findViewById(R.id.item_bind_taobao_status_btn));
        MainLooper.idleUntil(() -> string(R.string.taobao_start).equals(
                shown(row(list.recyclerView, "tb_buyer01"), R.id.item_bind_taobao_status_btn)));
        assertEquals(1, buyer("tb_buyer01").get("lay_up").asInt());
    }

    @Test
    public void checkShowsTheAccountsCredibility() throws Exception {
        BindTaoBaoActivity list = openList();
        click(row(list.recyclerView, "tb_buyer01").findViewById(R.id.item_bind_taobao_check));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The credibility dialog shows the credibility line in the view with id
        // dialog_pay_password_et.
        assertEquals("淘宝账号：tb_buyer01 买号信誉：3 淘气值：800", shown(content, R.id.dialog_credibility_account) + " "
                + shown(content, R.id.dialog_pay_password_et) + " " + shown(content, R.id.dialog_credibility_taoqizhi));
        click(dialog.findViewById(R.id.dialog_check_shopkeeper_sure));
        // The sure button only closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void authorizeATaobaoAccount() throws Exception {
        config(1);
        // A copy of an approved account, renamed and set to status 0 with online_pic_status 0,
        // gives one account still under review.
        ObjectNode review = buyer("tb_buyer01").deepCopy();
        review.put("id", "299").put("buyer", "tb_review").put("status", 0).put("online_pic_status", 0);
        store.buyers.add(review);
        AuthorizeTaoBaoActivity auth = open(AuthorizeTaoBaoActivity.class, null);
        MainLooper.idleUntil(() -> auth.taoBaoList != null);
        // Only three of the five stored accounts are listed: the two seed accounts of platform 1
        // and the copy added above.
        assertEquals(3, rows(auth.recyclerView).size());
        View failed = row(auth.recyclerView, "tb_buyer03");
        assertEquals(string(R.string.authorize_taobao_status2) + " " + string(R.string.taobao_order_hint3),
                shown(failed, R.id.item_bind_taobao_status) + " " + shown(failed, R.id.item_bind_taobao_status_why));

        // An account not yet approved cannot be authorized.
        click(row(auth.recyclerView, "tb_review").findViewById(R.id.item_bind_taobao_resub));
        // The resubmit button of an unapproved account shows authorize_hint4 and starts nothing.
        assertEquals(string(R.string.authorize_hint4), toast());
        assertNull(shadowOf(auth).getNextStartedActivity());

        click(failed.findViewById(R.id.item_bind_taobao_resub));
        Intent next = shadowOf(auth).getNextStartedActivity();
        // The failed account's button starts AuthRecordActivity with its account in the buyer
        // extra.
        assertEquals("tb_buyer03", next.getStringExtra("buyer"));
        AuthRecordActivity record = open(AuthRecordActivity.class, next);
        MainLooper.idleUntil(() -> record.authLink != null);
        // authLink is set once the screen has fetched it, and it must equal the store's
        // authorizeUrl.
        assertEquals(store.authorizeUrl, record.authLink);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(record.saveTv);
        MainLooper.idleUntil(() -> string(R.string.save_hint).equals(toast()));
        // The saved image is found under the name taken from the link.
        assertTrue(FileUtil.createMediaFile(record.authLink, 1).length() > 0);

        click(record.submitTv);
        MainLooper.idleUntil(record::isFinishing);
        // Submitting sets online_pic_status to 3 at the server; the list then reloads and shows
        // authorize_taobao_status4.
        assertEquals(3, buyer("tb_buyer03").get("online_pic_status").asInt());
        MainLooper.idleUntil(() -> string(R.string.authorize_taobao_status4).equals(
                shown(row(auth.recyclerView, "tb_buyer03"), R.id.item_bind_taobao_status)));
    }

    @Test
    public void anAccountReloadedAsUnauthorizedOffersToAuthorizeAgain() throws Exception {
        AuthorizeTaoBaoActivity auth = open(AuthorizeTaoBaoActivity.class, null);
        MainLooper.idleUntil(() -> auth.taoBaoList != null);
        // An already authorized account offers no authorize button.
        assertEquals("-", shown(row(auth.recyclerView, "tb_buyer01"), R.id.item_bind_taobao_resub));

        // Both accounts lose their authorization; the list reloads as after a submit.
        buyer("tb_buyer01").put("online_pic_status", 0);
        buyer("tb_buyer03").put("online_pic_status", 0);
        // Keeps the old list object; a reload replaces it, and the wait below watches for that.
        Object before = auth.taoBaoList;
        // Posting 216 makes the screen reload its list, as it does after a submit.
        RxBus.getDefault().post(216, "");
        MainLooper.idleUntil(() -> auth.taoBaoList != before);
        for (View row : rows(auth.recyclerView)) {
            // With online_pic_status 0, every listed row offers authorize_btn again.
            assertEquals(string(R.string.authorize_btn), shown(row, R.id.item_bind_taobao_resub));
        }
    }
}
