/*
 * Exercises real-name verification against the ApiServer fake. The seed user is reset to
 * unverified, and the camera permission is granted up front. The camera is simulated: the test
 * reads the output Uri from the capture intent, copies a bundled image to it, feeds RESULT_OK
 * back, and waits for the screen's file field to change. One test follows the whole path from the
 * Mine tab to a pending review. The other submits again and again, checking that each missing
 * field is reported in order before the server rejects the ID number.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.home.AdminFragment;
import com.fenmelix.meipo.ui.home.SignedIn;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.PublicTitleText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthActivityTest {

    /** The seed user, not yet verified. */
    ObjectNode user;

    @After
    public void close() {
        SignedIn.close();
    }

    @Before
    public void server() {
        ApiServer.start().reset();
        // Clearing the status and the name gives an unverified user whatever the seed held. user
        // stays the live node that the assertions read after submit.
        user = ApiServer.start().store.user("1").put("realname_auth_status", 0).put("realname", "");
        // Granted before each test, because takePhoto expects the camera choice to start a capture
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Fills both fields through PublicTitleEdit's inner EditText; an empty string clears a field.
     */
    private static void type(RealNameAuthActivity screen, String name, String identity) {
        ((PublicTitleEdit) screen.findViewById(R.id.fragment_realname_auth_name_et)).getRightEt().setText(name);
        ((PublicTitleEdit) screen.findViewById(R.id.fragment_realname_auth_identy_et)).getRightEt().setText(identity);
    }

    /** Taps a photo slot, chooses the camera and answers the camera with a small image. */
    private static void takePhoto(RealNameAuthActivity screen, int slot) throws Exception {
        screen.findViewById(slot).performClick();
        // The slot click may show its chooser dialog only after a posted step, so the loop waits
        // until the dialog is showing.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_camera).performClick();
        MainLooper.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes real image bytes where the screen expects the capture, replacing any earlier
        // copy. The source path is relative to the directory the test runs in.
        Files.copy(Paths.get("src/main/res/mipmap/idcard_positive.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Remembers the slot's current File so the wait below ends only once the result has been
        // processed and a new object stored. The comparison is by reference, so if the same object
        // stays, the wait continues.
        File before = slot == R.id.fragment_realname_auth_photo ? screen.photoFile : screen.positiveFile;
        MainLooper.idleUntil(() -> (slot == R.id.fragment_realname_auth_photo ? screen.photoFile : screen.positiveFile) != before);
    }

    /** Taps submit, after ClickBinder's 300 ms window. */
    private static void submit(RealNameAuthActivity screen) throws InterruptedException {
        Thread.sleep(350);
        screen.findViewById(R.id.public_btn_tv).performClick();
    }

    @Test
    public void sendsNameIdAndBothPhotosAndMineShowsTheReviewPending() throws Exception {
        MainActivity main = SignedIn.main();
        AdminFragment mine = SignedIn.tab(main, R.id.item_main_tab5, AdminFragment.class);
        PublicTitleText row = mine.getView().findViewById(R.id.fragment_admin_realname);
        assertEquals(main.getString(R.string.noauth), row.getRightTv().getText().toString());
        row.performClick();
        RealNameAuthActivity screen = SignedIn.next(main, RealNameAuthActivity.class);
        TextView random = screen.findViewById(R.id.fragment_realname_auth_random_tv);
        // The random code comes from a request. The label stays empty until then, and afterwards
        // it must match the code the fake stored for this user.
        MainLooper.idleUntil(() -> random.getText().length() > 0);
        assertEquals("随机码：" + user.path("_realname_code").asText(), random.getText().toString());

        screen.findViewById(R.id.fragment_realname_auth_sample).performClick();
        // The sample link opens an image viewer with exactly one page.
        TouchImageViewActivity sample = SignedIn.next(screen, TouchImageViewActivity.class);
        assertEquals(1, ((ViewPager) sample.findViewById(R.id.activity_touch_imageview_pager)).getAdapter().getCount());

        type(screen, "王小明", "11010119900307123X");
        // Front of the ID first, then the holder photo. The submit then finishes the screen with
        // the edit_userinfo_title2_hint toast.
        takePhoto(screen, R.id.fragment_realname_auth_positive);
        takePhoto(screen, R.id.fragment_realname_auth_photo);
        submit(screen);
        MainLooper.idleUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.edit_userinfo_title2_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.path("realname_auth_status").asInt());
        assertEquals("王小明", user.path("realname").asText());
        assertEquals("11010119900307123X", user.path("_idcard").asText());
        // Only the front image and the holder photo reach the store; no back image field is set.
        assertTrue(user.has("_idcard_img1") && user.has("_photo_file") && !user.has("_idcard_img2"));

        // Resuming main makes the Mine row show authing, and the row is disabled.
        SignedIn.resume(main);
        assertEquals(main.getString(R.string.authing), row.getRightTv().getText().toString());
        assertFalse(row.isEnabled());
    }

    @Test
    public void checksEachFieldInTurnAndShowsTheServersRefusal() throws Exception {
        // Opens the screen directly, without the tab path, once the signed-in user is set up.
        SignedIn.user();
        RealNameAuthActivity screen = SignedIn.open(RealNameAuthActivity.class, null);
        // Each submit below adds one field. The toast names the first one still missing: name,
        // then ID number, then front photo, then holder photo.
        submit(screen);
        assertEquals(screen.getString(R.string.edit_userinfo_name_hint), ShadowToast.getTextOfLatestToast());
        type(screen, "王小明", "");
        submit(screen);
        assertEquals(screen.getString(R.string.realname_auth_identity_hint), ShadowToast.getTextOfLatestToast());
        type(screen, "王小明", "1101011990");
        // Waits for the random code so the later submit reaches the server instead of stopping at
        // the missing-code check.
        MainLooper.idleUntil(() -> screen.realNameCode != null);
        submit(screen);
        assertEquals(screen.getString(R.string.edit_userinfo_identy_positive), ShadowToast.getTextOfLatestToast());
        takePhoto(screen, R.id.fragment_realname_auth_positive);
        submit(screen);
        assertEquals(screen.getString(R.string.realname_auth_photo_hint1), ShadowToast.getTextOfLatestToast());
        takePhoto(screen, R.id.fragment_realname_auth_photo);
        submit(screen);
        // A ten-digit ID passes the local checks. The refusal text comes from the server, so it is
        // awaited, and the screen stays open.
        MainLooper.idleUntil(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        screen.realNameCode = null; // as when getRealnameCode failed
        // With every field filled, a null code stops the submit locally with random_faile_hint,
        // and the stored status is still 0.
        submit(screen);
        assertEquals(screen.getString(R.string.random_faile_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.path("realname_auth_status").asInt());
    }
}
