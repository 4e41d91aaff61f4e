package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class BindAccountRequest {
    String tag;
    RequestCallback callback;

    public BindAccountRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * realName, code and idCard are passed to the API in that order. notifyComplete controls
     * onStart and onComplete reporting.
     */
    public void bindAccount(String realName, String code, String idCard, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().bindAccount(realName, code, idCard));
    }

}
