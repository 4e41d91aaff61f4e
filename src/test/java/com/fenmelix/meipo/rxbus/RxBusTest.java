/*
 * Checks that RxBus delivers each post to every registered object, on the methods whose
 * @RxSubscribe code and parameter type both match, and does so on the main thread. Screen has two
 * code-7 methods told apart by payload type and records whether each call ran on the main looper.
 * Posts come from another thread and arrive only when the test runs the main looper.
 */
package com.fenmelix.meipo.rxbus;

import android.os.Looper;

import com.fenmelix.meipo.MainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Screen {
        final List<String> got = new ArrayList<>();
        /**
         * Starts true and is and-ed with every call's check, so a single call off the main thread
         * leaves it false.
         */
        boolean onMain = true;

        @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
        public void photo(String failure) {
            record("7 String " + failure);
        }

        @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
        public void photo(Integer result) {
            record("7 Integer " + result);
        }

        @RxSubscribe(code = 204, observeOnThread = EventThread.MAIN)
        public void tick(int seconds) {
            record("204 int " + seconds);
        }

        private void record(String event) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            got.add(event);
        }
    }

    @Before
    public void configure() {
        // MAIN delivery goes through Android's main-thread scheduler, which under Robolectric is
        // the main looper the test drives.
        RxBus.config(AndroidSchedulers.mainThread(), null);
    }

    @Test
    public void deliversByCodeAndPayloadTypeToEveryRegisteredObjectOnTheMainThread() throws Exception {
        Screen a = new Screen(), b = new Screen(), gone = new Screen();
        RxBus bus = RxBus.getDefault();
        bus.register(a);
        bus.register(b);
        bus.register(gone);
        // An object with no annotated methods; registering it must not disturb delivery to the
        // others.
        bus.register(new Object());
        bus.unregister(gone);

        Thread poster = new Thread(() -> {
            bus.post(7, "no camera");
            bus.post(7, 3);
            bus.post(204, 59);
            bus.post(8, "other code");
            bus.post(204, "wrong type");
        });
        poster.start();
        poster.join();
        // The poster thread has already ended, yet nothing has been delivered before the main
        // looper runs.
        assertTrue("nothing before the main looper runs", a.got.isEmpty());

        // Three of the five posts match. Code 8 has no subscriber, and the String on 204 matches
        // no parameter type.
        MainLooper.idleUntil(() -> a.got.size() == 3);
        List<String> expected = List.of("7 String no camera", "7 Integer 3", "204 int 59");
        assertEquals(expected, a.got);
        assertEquals(expected, b.got);
        assertTrue(gone.got.isEmpty());
        assertTrue(a.onMain && b.onMain);
        bus.unregister(a);
        bus.unregister(b);
    }
}
