package com.fenmelix.meipo.ui.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.ui.activity.LoginActivity;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.SystemConfigCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import apiserver.ApiServer;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order screens as the app opens them, from the login screen on; tests close them with
 * closeAll() so that no screen stays registered on RxBus into the next test.
 */
public final class OrderScreens {
    /**
     * Controllers in the order their screens were started; closeAll() destroys them newest first.
     */
    static final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Replaces RxJava's computation scheduler; its time moves only in click().
     */
    static final TestScheduler clock = new TestScheduler();

    /** The stand-in's state, reset to its seed. */
    public static Store seed() {
        // Clears the previous test's singletons before the store is reset.
        freshProcess();
        // The app drops a second tap on a view within 2 s (ClickBinder); click() moves this clock on.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ApiServer.start().reset();
        return ApiServer.start().store;
    }

    /** Logs the seed user in on the launcher screen and opens the main screen it starts. */
    public static MainActivity main() throws Exception {
        // Granted before Main's home tab asks for it, so no permission request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Started with a launcher intent, as when the user opens the app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        open.add(controller);
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.activity_login_mobile_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText("123456");
        // click() moves the clock on first, so the login tap is not dropped as a repeat.
        click(login.findViewById(R.id.public_btn_tv));
        // Waits until login has asked for the next screen.
        MainLooper.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    /** The orders tab of the main screen, once its first page is shown. */
    public static HomeOrderListFragment orders() throws Exception {
        MainActivity main = main();
        // The user's details (the to-rate count among them) are in before the tab is opened.
        MainLooper.idleUntil(() -> !StringUtils.isEmpty(YueKeApplication.getUserInfo().getPromoteCode()));
        // Tab 4 of the main screen is the orders tab.
        click(main.findViewById(R.id.item_main_tab4));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeOrderListFragment) {
                HomeOrderListFragment list = (HomeOrderListFragment) f;
                MainLooper.idleUntil(() -> !list.items.isEmpty());
                return list;
            }
        }
        throw new AssertionError("no orders tab");
    }

    /** The row showing the order in the list (the head is row 0 of the recycler). */
    public static View row(HomeOrderListFragment list, String orderId) {
        for (int i = 0; i < list.items.size(); i++) {
            if (list.items.get(i).getOrderId().equals(orderId)) {
                // The head takes row 0, so items[i] is at row i + 1. The row is scrolled into view
                // first, since an unlaid position has no holder.
                list.recyclerView.scrollToPosition(i + 1);
                shadowOf(Looper.getMainLooper()).idle();
                return list.recyclerView.findViewHolderForAdapterPosition(i + 1).itemView;
            }
        }
        throw new AssertionError("order " + orderId + " not listed");
    }

    /** Opens the screen the given one started last, with the intent it built. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the started intent off the queue; a screen other than cls fails the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // As the system does, screens that finished are destroyed by now.
        for (ActivityController<?> c : open) {
            // Finishing screens still alive are destroyed first, so they do not stay registered on
            // RxBus.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        // Newest first, as a back stack is closed.
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).get().isDestroyed()) open.get(i).pause().stop().destroy();
        }
        open.clear();
        // Gives the next test RxJava's own computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        freshProcess();
    }

    /** A process holds these for its one application and database; each test has new ones. */
    static void freshProcess() {
        YueKeApplication.setUserInfo(null);
        try {
            // Each cache keeps its singleton in a static field named "instance". Nulling it makes
            // the next getInstance build a new one; a class without that field fails with
            // IllegalStateException.
            for (Class<?> c : new Class<?>[]{PrefsStore.class, UserInfoCache.class, SystemConfigCache.class, BankCardCache.class}) {
                Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap, as a user makes it: not within 2 s of the one before. */
    public static void click(View view) {
        // Three seconds, past the 2 s window in which a second tap is dropped.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        view.performClick();
        // Runs the work the tap posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item at the position of a list screen's recycler, laid out. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Adds photos on a screen with a photo grid: its last cell opens the source dialog, "picture"
     * has TakePhoto ask the system for images, and the picker answers with that many PNG files.
     */
    public static void pickPhotos(Activity screen, RecyclerView grid, int count) throws Exception {
        // The grid's last cell is the add-photo cell.
        click(item(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.item_evaluate_iv));
        click(dialog().findViewById(R.id.dialog_upload_photo_picture));
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        ClipData picked = null;
        for (int i = 0; i < count; i++) {
            // Real 16×16 PNG files in the screen's cache dir, so they can be decoded as images.
            File png = File.createTempFile("shot", ".png", screen.getCacheDir());
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
            ClipData.Item image = new ClipData.Item(Uri.fromFile(png));
            // The first image makes the ClipData and later ones are added to it; with a count of 0
            // the answer carries no clip data.
            if (picked == null) picked = new ClipData("photos", new String[]{"image/png"}, image);
            else picked.addItem(image);
        }
        Intent answer = new Intent();
        answer.setClipData(picked);
        // Delivers the picked images to the screen's onActivityResult.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }
}
