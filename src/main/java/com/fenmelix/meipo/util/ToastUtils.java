package com.fenmelix.meipo.util;

import android.widget.Toast;

import com.fenmelix.meipo.app.YueKeApplication;

/**
 * Short toasts on the application context, so code without an Activity can show them.
 */
public class ToastUtils {

    /**
     * Resolves the string through the application instance, so no Activity is needed here either.
     */
    public static void show(int resId) {
        show(YueKeApplication.getInstance().getString(resId));
    }

    public static void show(String text) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(YueKeApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
