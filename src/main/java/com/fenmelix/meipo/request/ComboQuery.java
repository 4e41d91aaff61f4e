package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class ComboQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public ComboQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void query(String type, String key, String brand, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // type, key and brand go to comboQuery in that order. The task is created once and reused
        // afterwards.
        task.execute(ApiClient.getApi().checkShopName(type, key, brand));
    }
}
