package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PickHoleRequest {
    String tag;
    RequestCallback callback;

    public PickHoleRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * Both values go to the API in the order given. notifyComplete controls onStart and onComplete
     * reporting.
     */
    public void query(String orderId, String detail, boolean notifyComplete) {
        // Built on the first query and reused afterwards. Later calls keep the tag and callback
        // given to the constructor.
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().checkGoodsDetail(orderId, detail));
    }

}
