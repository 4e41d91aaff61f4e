/*
 * Keeps one shared OkHttpClient, rebuilt in the static block with a 30-second connect timeout, and
 * runs requests on it synchronously, blocking the calling thread.
 */
package com.fenmelix.meipo.update.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    private static OkHttpClient client = new OkHttpClient();
    static {
        client = client.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS).build();
    }

    public static Response execute(Request request) throws IOException {

        return client.newCall(request).execute();
    }

}
