package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PairQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public PairQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void query(String orderId, String cancelReason, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // orderId and cancelReason go to cancelOrder in that order. The task is created once and
        // reused for later calls.
        task.execute(ApiClient.getApi().cancelOrder(orderId, cancelReason));
    }
}
