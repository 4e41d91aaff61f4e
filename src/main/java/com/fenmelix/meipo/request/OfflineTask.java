/*
 * Calls goOffline through a RequestTask that is created on the first call and reused for later
 * ones.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class OfflineTask {
    String tag;
    RequestCallback callback;

    public OfflineTask(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the reused task, toggling onStart and onComplete.
     */
    public void request(boolean notifyComplete) {
        if(task == null) {
            // Reusing the task keeps its tag and callback; only the flag changes between calls.
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().goOffline());
    }

}
