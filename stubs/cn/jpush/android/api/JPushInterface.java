/*
 * Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface), which cannot run
 * here: it has no server to register with, so no device ever gets a registration id and no push
 * message arrives. It has only the members the app calls; each call is written to the log under
 * the tag "JPushInterface" and otherwise does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        Log.i(TAG, "setLatestNotificationNumber " + maxNum);
    }

    /**
     * "" as long as the device is not registered, which here is always.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias " + sequence + " " + alias);
    }
}
