/*
 * Brings up the local ApiServer and launches whatever activity the manifest resolves for
 * MAIN/LAUNCHER under Robolectric, using native graphics on a 360x640dp xhdpi screen. It then
 * prints the visible texts of the first screen and saves a PNG of its decor view. launch resolves
 * and builds the activity, the main looper is drained so posted work settles, and printTexts walks
 * the view tree depth first. The PNG path is relative to the working directory, so the target
 * folder must exist there.
 */
package com.fenmelix.meipo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): brings up the API stand-in on this machine, launches the app's launcher
 * activity under Robolectric, prints the texts of its first screen and writes a screenshot of it
 * to target/start.png. Its name keeps it out of the normal test run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Activity activity = launch();
        // Runs the tasks the activity posted during setup, so texts and layout they fill in are
        // present before anything is read or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());

        View decor = activity.getWindow().getDecorView();
        // setup has already measured and laid out the decor view, so its size sets the bitmap
        // size. At xhdpi each dp is 2 pixels, so a full-screen decor of 360x640dp is 720x1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Starts the activity the manifest names for MAIN/LAUNCHER, as a launcher would.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        // setPackage limits the query to this app, so a launcher activity from another installed
        // package is never picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first match. If the manifest names no launcher activity, the list is empty and
        // get(0) throws.
        String name = found.get(0).activityInfo.name;
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // The class is loaded by name from the resolved entry; the unchecked cast is what
        // @SuppressWarnings covers.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start, postCreate and resume and makes the window visible. The intent
        // is passed so getIntent() sees the launcher action and category.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A view that is not VISIBLE returns before its children are visited, so a GONE or INVISIBLE
     * group hides its whole subtree. EditText is checked first because it is also a TextView: it
     * prints its text in brackets, or its hint when the text is empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("  [" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
