package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class TypeQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public TypeQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void fetch(boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // The argument is always the fixed string "2", so only notifyComplete varies between
        // calls.
        task.execute(ApiClient.getApi().fetchAuthorizeLink("2"));
    }
}
