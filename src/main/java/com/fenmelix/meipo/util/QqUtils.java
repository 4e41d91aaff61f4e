package com.fenmelix.meipo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class QqUtils {

    /**
     * Opens a QQ chat with the given number. Does nothing when no app handles QQ's chat link.
     */
    public static void openChat(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // Checked first because startActivity throws ActivityNotFoundException when nothing
        // handles the uri.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
