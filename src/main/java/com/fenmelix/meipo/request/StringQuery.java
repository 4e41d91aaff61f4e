package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class StringQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public StringQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * platform goes unchanged to fetchAuthBuyerList. One task per instance is created lazily and
     * reused for later calls.
     */
    public void query(String platform, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchAuthBuyerList(platform));
    }
}
