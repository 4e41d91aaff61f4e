package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class TripleQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public TripleQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void query(String orderId, String itemType, String itemTitle, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // orderId, itemType and itemTitle go to checkItemTitle in that order. The task is created
        // once and reused afterwards.
        task.execute(ApiClient.getApi().checkItemTitle(orderId, itemType, itemTitle));
    }
}
