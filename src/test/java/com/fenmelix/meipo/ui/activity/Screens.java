package com.fenmelix.meipo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.util.FileUtil;
import com.fenmelix.meipo.util.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertTrue;

/** What the screen tests here share. */
final class Screens {
    /** The clock of ClickBinder's throttles, so that a button can be pressed again at once. */
    static final TestScheduler clock = new TestScheduler();

    /**
     * Call before any screen starts. It clears the fake server's data and hands RxJava's
     * computation scheduler to clock, so throttled clicks only pass when a test moves the clock.
     */
    static void setUp() {
        ApiServer.start().reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    /** Screens started by start(), closed after each test so that none of them hears the next one's bus events. */
    static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Runs the screen through setup() and keeps its controller so that tearDown() can close it.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static void tearDown() {
        // Screens are closed in the order they were started. The list is cleared so the next test
        // does not destroy them again.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
        // Drops the clock handler and the user login() set, so the next test starts with default
        // schedulers and no user.
        RxJavaPlugins.reset();
        YueKeApplication.setUserInfo(null);
    }

    /** The seed user, logged in as LoginActivity leaves it. */
    static void login() {
        // Both the token and the cached user are needed for a screen to see a logged-in user.
        PrefsStore.put("token", "token-13800000000");
        UserInfo user = new UserInfo();
        user.setUserId("1");
        YueKeApplication.setUserInfo(user);
    }

    static void click(View view) {
        // performClick() returns false when the view has no click listener, so a view that ignores
        // clicks fails here.
        assertTrue(view.performClick());
        // Moves the throttle clock 2 seconds on, so the next click on the same view is not
        // swallowed.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
    }

    /** The view with this id in the n-th row (from 0) holding one, once the list is laid out. */
    static View row(RecyclerView list, int id, int n) {
        // RecyclerView creates no rows until it is measured and laid out. Only rows inside 1080
        // wide by at most 5000 high exist, so only those are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // n counts down only on rows that hold the id, so rows without it are skipped. For
            // example, with a header and then orders, n = 1 gives the second order.
            if (view != null && n-- == 0) return view;
        }
        throw new AssertionError("no row with " + id);
    }

    /** A picture file, as the gallery hands one over. */
    static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 300 by 200 solid blue image. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Puts each sample the album would get on a device that takes no more bytes (Linux's /dev/full). */
    static void storageFull(String... samples) throws Exception {
        for (String name : samples) {
            // The delete must succeed, so createMediaFile has to have made a file. The symlink
            // cannot be created over an existing path. Writes through the link fail because
            // /dev/full takes no bytes.
            File file = FileUtil.createMediaFile(name, 1);
            assertTrue(file.delete());
            Files.createSymbolicLink(file.toPath(), Paths.get("/dev/full"));
        }
    }
}
