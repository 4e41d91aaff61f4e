package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class GoodsApi {
    String tag;
    RequestCallback callback;

    public GoodsApi(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task: true wraps the result in onStart and onComplete
     * callbacks.
     */
    public void request(Map<String, String> params, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchGoodsList(params));
    }

}
