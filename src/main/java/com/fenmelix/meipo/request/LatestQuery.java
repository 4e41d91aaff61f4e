package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class LatestQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public LatestQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * The task is built on the first call and reused, and notifyComplete is set on it before every
     * execute.
     */
    public void fetch(boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchBankCard());
    }
}
