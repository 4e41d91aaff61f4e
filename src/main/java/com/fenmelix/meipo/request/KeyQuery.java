package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class KeyQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public KeyQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * buyer goes unchanged to setOnlineBuyer. The task is made on the first call and reused, with
     * notifyComplete reset each time.
     */
    public void query(String buyer, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().setOnlineBuyer(buyer));
    }
}
