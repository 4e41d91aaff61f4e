/*
 * Sends an add-address call to addUserAddress through a RequestTask that is created on the first
 * query and reused afterwards, so every result reaches the same callback under the given tag.
 */
package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class AddAddressPresenter {
    String tag;
    RequestCallback callback;

    public AddAddressPresenter(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void query(Map<String, String> params, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // The flag is set before execute so that this call's callbacks follow it.
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().addUserAddress(params));
    }

}
