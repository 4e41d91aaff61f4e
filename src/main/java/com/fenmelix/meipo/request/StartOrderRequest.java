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
     * cache is passed as the notifyComplete flag, toggling onStart and onComplete for this order
     * request.
     */
    public void query(String orderId, boolean cache) {
        if (task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(cache);
        task.execute(ApiClient.getApi().startOrder(orderId));
    }

}
