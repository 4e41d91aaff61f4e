/*
 * Fetches the invite total via fetchInviteTotal through a RequestTask that is built on the first
 * call and reused.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PromoteLoader {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;

    public PromoteLoader(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void load(boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // The flag is set before execute so that this call's onStart and onComplete reporting
        // follows it.
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchInviteTotal());
    }

}
