package com.fenmelix.meipo.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenmelix.meipo.MainLooper;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.ui.activity.MainActivity;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a signed-in seed user finds it: the user LoginActivity stored, MainActivity started
 * from it and its getUserDetail answered; and steps through its screens.
 */
public final class SignedIn {

    /** The screens opened here, for close(). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen with that intent (null for none) as the system would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Put first, so close() destroys the newest screen first.
        opened.add(0, controller);
        return controller.setup().get();
    }

    /** Closes the screens opened here, so none stays on the bus, and signs the user out. */
    public static void close() {
        for (ActivityController<?> controller : opened) {
            // Screens already destroyed are skipped; destroying one twice would fail.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        opened.clear();
        // Signed out, the next test starts with no current user.
        YueKeApplication.setUserInfo(null);
    }

    /** The seed user as LoginActivity leaves it stored and current. */
    public static void user() {
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setToken("token-13800000000");
        user.setMobile("13800000000");
        user.setPassword("e14fcd72fc01736928c70c08a0328de5");
        UserInfoCache.getInstance().saveUserInfo(user);
        // Made current as the cache returns it, the same object the app reads.
        YueKeApplication.setUserInfo(UserInfoCache.getInstance().getUserInfo());
        // The app reads the request token from prefs under "token".
        PrefsStore.put("token", user.getToken());
    }

    public static MainActivity main() throws InterruptedException {
        user();
        MainActivity main = open(MainActivity.class, null);
        // getUserDetail has answered once the promote code is filled in.
        MainLooper.idleUntil(() -> !StringUtils.isEmpty(YueKeApplication.getUserInfo().getPromoteCode()));
        return main;
    }

    /** Brings the screen back to the front, as when the screen it opened closes. */
    public static void resume(Activity screen) {
        for (ActivityController<?> controller : opened) {
            // Paused and resumed, so onResume runs again as it does on return.
            if (controller.get() == screen) controller.pause().resume();
        }
    }

    /** Taps a bottom tab of Main and returns its page. */
    public static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> page) {
        main.findViewById(tabId).performClick();
        // Runs the fragment transaction the tap posted, so the page is in the manager.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return page.cast(f);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Starts the screen of that class the activity asked for, with its intent, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent;
        // Intents for other screens, or without a component, are taken off the queue and skipped.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName())));
        if (intent == null) throw new AssertionError(screen.getSimpleName() + " not started");
        return open(screen, intent);
    }

    /** The list's row at an adapter position, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080×4000 layout, so rows within those 4000 px have holders; a row beyond it has
        // none, and itemView throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
