package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PairRequest {
    String tag;
    RequestCallback callback;

    public PairRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * Both keys go to the API in the order given. notifyComplete controls onStart and onComplete
     * reporting.
     */
    public void pair(String appKey, String secKey, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().pair(appKey, secKey));
    }

}
