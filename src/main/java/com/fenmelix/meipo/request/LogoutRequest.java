/*
 * Calls logout through a RequestTask that is created once and reused.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class LogoutRequest {
    String tag;
    RequestCallback callback;

    public LogoutRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void execute(boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // Set before execute, this flag decides whether this logout's callback gets onStart and
        // onComplete.
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().logout());
    }

}
