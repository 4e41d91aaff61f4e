package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PromoteStatusRequest {
    String tag;
    RequestCallback callback;

    public PromoteStatusRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * type, registerUserId and reason are passed to the API in that order. notifyComplete controls
     * onStart and onComplete reporting.
     */
    public void request(String type, String registerUserId, String reason, boolean notifyComplete) {
        // Built on the first call and reused. Later calls keep the constructor's tag and callback.
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // The flag stays on the reused task until the next call sets it.
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().disposeInvitee(type, registerUserId, reason));
    }

}
