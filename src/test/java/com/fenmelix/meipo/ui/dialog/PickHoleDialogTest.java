/*
 * Checks that PickHoleDialog splits its pattern on "|", shows the text around each "??" gap, and
 * posts the pattern back on RxBus under the given code once every gap has two digits. A Screen
 * registered on the bus stands in for the page that takes the result.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Activity;
import android.os.Looper;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickHoleDialogTest {

    /**
     * Takes the event with code 226 on the main thread and keeps the last string it got.
     */
    public static class Screen {
        String hole;

        @RxSubscribe(code = 226, observeOnThread = EventThread.MAIN)
        public void pickHole(String hole) {
            this.hole = hole;
        }
    }

    @Test
    public void rebuildsEverySegmentWithItsTwoDigits() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Three segments: "AB??CDEF", "GH??IJ" and "KL??MNOPQ"; each part's text before and after
        // "??" goes to its own view, such as "GH" and "MNOPQ".
        PickHoleDialog dialog = new PickHoleDialog(host, "AB??CDEF|GH??IJ|KL??MNOPQ", 226);
        dialog.showDialog();
        assertEquals("GH", dialog.name2Text.getText().toString());
        assertEquals("MNOPQ", dialog.value3Text.getText().toString());
        Screen screen = new Screen();
        RxBus.getDefault().register(screen);
        try {
            dialog.edit1.setText("12");
            dialog.edit3.setText("56");
            // The second gap is still empty, so sure shows the hint and posts nothing.
            sure(dialog);
            assertEquals(host.getString(R.string.pick_hole_content_hint2), ShadowToast.getTextOfLatestToast());
            assertNull(screen.hole);

            dialog.edit2.setText("34");
            sure(dialog);
            // Each "??" is replaced by its own edit's digits, in segment order.
            assertEquals("AB12CDEF|GH34IJ|KL56MNOPQ", screen.hole);
        } finally {
            // Unregistered in finally, so the subscriber cannot catch events from later tests.
            RxBus.getDefault().unregister(screen);
        }
    }

    private static void sure(PickHoleDialog dialog) {
        dialog.onEvent(R.id.dialog_check_shopkeeper_sure, null);
        // The result is delivered on the main thread, so the looper is run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
