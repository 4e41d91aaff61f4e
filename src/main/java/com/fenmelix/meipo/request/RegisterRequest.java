/*
 * Submits registration params to register through a RequestTask made on first use. No flag is set,
 * so the task's default of true applies and the callback receives onStart and onComplete.
 */
package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.http.HttpObserver;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class RegisterRequest {
    String tag;
    RequestCallback callback;

    public RegisterRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;
    HttpObserver observer;

    public void submit(Map<String, String> params) {
        if (task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.execute(ApiClient.getApi().register(params));
    }

}
