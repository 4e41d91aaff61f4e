/*
 * Loads one page of the invite list via fetchInviteList. Page and size are kept in a params map
 * that outlives each call, and the request goes through a RequestTask made on first use.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PromoteRecordRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;


    public PromoteRecordRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void request(int page, int size, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // Both keys are replaced on each call, so page 3 and size 10 send "3" and "10".
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        task.execute(ApiClient.getApi().fetchInviteList(params));
    }

}
