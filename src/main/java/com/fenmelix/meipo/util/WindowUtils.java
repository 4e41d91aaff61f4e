package com.fenmelix.meipo.util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Hides the status bar for this activity's window.
     */
    public static void setFullScreen(Activity activity) {
        // Flag and mask are both FLAG_FULLSCREEN, so no other window flag changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
