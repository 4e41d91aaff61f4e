/*
 * Sends login params through a RequestTask made on the first call and reused afterwards.
 * notifyComplete is never set here, so the task's default of true applies and the callback gets
 * onStart and onComplete.
 */
package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class LoginPresenter {
    String tag;
    RequestCallback callback;

    public LoginPresenter(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void login(Map<String, String> params) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.execute(ApiClient.getApi().login(params));
    }

}
