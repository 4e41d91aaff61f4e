package com.fenmelix.meipo;

import android.os.Looper;

import com.fenmelix.meipo.http.HttpClient;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs Robolectric's paused main looper until a condition holds, for results that arrive from
 * other threads.
 */
public final class MainLooper {

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A 10 second wall-clock limit, checked only after each pass.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The main looper is paused, so results that other threads post run only here.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so a result posted just before is seen.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting on the main looper");
            // The sleep gives the other threads time to progress.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until no request of the app's HTTP client is running and runs what their answers
     * posted, so that no answer of one test reaches the screens of the next.
     */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = HttpClient.getInstance().getClient().dispatcher();
        // runningCallsCount counts calls that are executing. Calls still waiting in the queue are
        // not counted.
        idleUntil(() -> dispatcher.runningCallsCount() == 0);
    }
}
