/*
 * Calls the API's fetchQqGroupList endpoint through a RequestTask created on first use and reused.
 * No flag is set, so the task keeps its default of true and reports onStart and onComplete.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class AgreementRequest {
    String tag;
    RequestCallback callback;

    public AgreementRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void getAgreement() {
        if (task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.execute(ApiClient.getApi().fetchQqGroupList());
    }

}
