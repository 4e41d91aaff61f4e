/*
 * Runs the crop path end to end. TakePhotoHelper asks a host activity for a gallery pick with
 * crop, and the test answers with a test picture. The helper then starts ImageCropActivity, which
 * the test starts and finishes. The two tests check the result code and the written file, once for
 * a cache file and once for a target that cannot be written.
 */
package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.ui.view.TakePhotoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static com.fenmelix.meipo.ui.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Asks TakePhotoHelper for a cropped gallery picture written to out, and finishes the crop screen. */
    static ImageCropActivity crop(File out) throws Exception {
        AppCompatActivity host = start(AppCompatActivity.class, null);
        TakePhotoHelper helper = new TakePhotoHelper(host);
        helper.setCropSize(100, 100);
        helper.setAspectFixed(true);
        helper.pickFromGalleryWithCrop(Uri.fromFile(out));
        // The gallery request is read back so onActivityResult gets the same request code the
        // helper asked with.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The gallery's answer, handed on to the helper as the app's screens do in onActivityResult.
        helper.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.picture())));

        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        ImageCropActivity activity = start(ImageCropActivity.class, crop);
        MainLooper.idleUntil(() -> activity.cropView.getVisibility() == View.VISIBLE);
        activity.finishButton.performClick();
        return activity;
    }

    @Test
    public void aCropAskedOfTakePhotoIsCutAndSavedByTheCropScreen() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        assertEquals(Activity.RESULT_OK, shadowOf(crop(out)).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        // The crop was asked for as 100x100 with a fixed aspect, so a saved image with equal width
        // and height shows it was cut and written.
        assertEquals(saved.getWidth(), saved.getHeight());
    }

    @Test
    public void aCropTheStorageCannotTakeIsReturnedAsAnError() throws Exception {
        // Writes to /dev/full always fail with no space left, so saving fails and the screen
        // finishes with result code 96 instead of RESULT_OK.
        assertEquals(96, shadowOf(crop(new File("/dev/full"))).getResultCode());
    }
}
