package org.devio.takephoto;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the GlideApp that Glide generates for TakePhoto's module (TakePhoto is not served
 * here): hands on to the served Glide, whose own request builders carry every option the app sets.
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * Gives Glide's RequestManager, where a generated GlideApp gives GlideRequests.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
