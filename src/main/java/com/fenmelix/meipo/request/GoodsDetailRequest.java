package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class GoodsDetailRequest {
    String tag;
    RequestCallback callback;

    public GoodsDetailRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task: true makes the callback receive onStart and
     * onComplete around the result.
     */
    public void request(String id, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchGoodsDetail(id));
    }

}
