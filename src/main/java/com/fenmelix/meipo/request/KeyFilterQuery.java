package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class KeyFilterQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public KeyFilterQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * addressId goes unchanged to deleteUserAddress. The task is created once and reused,
     * with notifyComplete set before each call.
     */
    public void query(String addressId, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().deleteUserAddress(addressId));
    }
}
