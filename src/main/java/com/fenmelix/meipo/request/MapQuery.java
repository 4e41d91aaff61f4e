package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class MapQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;
    Map<String, String> params = new HashMap<String, String>();

    public MapQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * The caller's map goes to applyBuy as is. The task is created on the first call and reused
     * after that.
     */
    public void query(Map<String, String> params, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }

        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().applyBuy(params));
    }
}
