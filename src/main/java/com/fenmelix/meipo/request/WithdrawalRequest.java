/*
 * Submits withdrawal params to submitWithdrawal through a RequestTask that is created on the first
 * call and reused.
 */
package com.fenmelix.meipo.request;

import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class WithdrawalRequest {
    String tag;
    RequestCallback callback;

    public WithdrawalRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task. params is forwarded unchanged to the withdraw
     * call.
     */
    public void execute(Map<String, String> params, boolean notifyComplete) {
        if(task == null) {
            // Because the task is shared, the flag set by the latest call also governs callbacks
            // still pending from an earlier one.
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().submitWithdrawal(params));
    }

}
