/*
 * Marks one message read via markMessageRead. The result goes through a RequestTask that is
 * created on the first call and reused, so all calls share one tag and callback.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class ReadMessageTask {
    String tag;
    RequestCallback callback;

    public ReadMessageTask(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task; messageId goes to the API unchanged.
     */
    public void request(String messageId, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().markMessageRead(messageId));
    }

}
