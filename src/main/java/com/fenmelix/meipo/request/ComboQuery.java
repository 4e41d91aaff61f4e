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

    public void query(String orderId, String shopName, String itemTitle, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // orderId, shopName and itemTitle go to checkShopName in that order. The task is created
        // once and reused afterwards.
        task.execute(ApiClient.getApi().checkShopName(orderId, shopName, itemTitle));
    }
}
