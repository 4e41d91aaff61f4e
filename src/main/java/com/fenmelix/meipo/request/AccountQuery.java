/*
 * Sends an account value through the API's deleteBank call on a task bound to the caller's tag and
 * callback.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class AccountQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;
    /**
     * The map is kept across calls, so each query overwrites the single "account" entry and the
     * same map object is passed every time.
     */
    Map<String, String> params = new HashMap<String, String>();

    public AccountQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }



    public void query(String account, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        params.put("account", account);
        task.setNotifyComplete(notifyComplete);
        // The task is created on the first call and reused, with notifyComplete set before each
        // execute.
        task.execute(ApiClient.getApi().deleteBank(params));

    }
}
