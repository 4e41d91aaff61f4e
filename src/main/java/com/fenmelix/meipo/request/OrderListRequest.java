package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class OrderListRequest {
    String tag;
    RequestCallback callback;

    public OrderListRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task. params goes to the API as given, with no copy
     * kept here.
     */
    public void query(Map<String, String> params, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchOrderList(params));
    }

}
