package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.util.Map;

public class FilterQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public FilterQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * The caller's params map goes unchanged to bindBank. The task is created once per instance
     * and reused afterwards.
     */
    public void query(Map<String, String> params, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().bindBank(params));
    }
}
