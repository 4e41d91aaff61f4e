package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class TokenQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public TokenQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * orderId goes unchanged to deleteOrder. The task is built once per instance and reused for
     * later calls.
     */
    public void query(String orderId, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().deleteOrder(orderId));
    }
}
