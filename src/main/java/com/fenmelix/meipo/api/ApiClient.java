/*
 * Builds the app's single ApiService on first call and hands that same instance to every later
 * caller. It is a Retrofit service over HttpClient's OkHttpClient, rooted at the base URL from
 * YueKeApplication's AESKey, with the JSON converter and the RxJava2 call adapter.
 */
package com.fenmelix.meipo.api;

import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.http.HttpClient;
import com.fenmelix.meipo.http.JsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one ApiService, built on first use over the shared signed OkHttpClient, at the API root of
 * the app's settings.
 */
public class ApiClient {
    /**
     * Volatile so that a thread reading it outside the lock sees either null or a fully built
     * service.
     */
    private static volatile ApiService api;

    public static ApiService getApi() {
        if (api == null) {
            synchronized (ApiClient.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build only one service.
                if (api == null) {
                    api = new Retrofit.Builder()
                            .baseUrl(YueKeApplication.getAesKey().getBaseUrl())
                            .client(HttpClient.getInstance().getClient())
                            .addConverterFactory(JsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(ApiService.class);
                }
            }
        }
        return api;
    }
}
