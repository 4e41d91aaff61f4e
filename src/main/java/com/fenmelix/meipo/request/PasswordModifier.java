/*
 * Sends password-change params to changePassword through a RequestTask that is created on first
 * use and reused.
 */
package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PasswordModifier {
    String tag;
    RequestCallback callback;

    public PasswordModifier(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void modify(Map<String, String> params, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // The flag is set before execute because the task's callbacks read it when they fire, not
        // when the call starts.
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().changePassword(params));
    }

}
