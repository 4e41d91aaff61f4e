package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class StartOrderRequest {
    String tag;
    RequestCallback callback;

    public StartOrderRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task, toggling onStart and onComplete for this order
     * request.
     */
    public void query(String orderId, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().startOrder(orderId));
    }

}
