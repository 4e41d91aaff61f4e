/*
 * Fetches a code from fetchRealnameCode through a RequestTask created on first use and reused.
 * notifyComplete is applied before execute, so this call's callbacks follow it.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class RandomCodeRequest {
    String tag;
    RequestCallback callback;

    public RandomCodeRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void request(boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchRealnameCode());
    }

}
