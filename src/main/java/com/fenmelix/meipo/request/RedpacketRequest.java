/*
 * Loads one page of fetchLotteryList through a RequestTask reused across calls. Page and size are
 * written into a params map that this object keeps.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class RedpacketRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;
    RequestTask task;

    public RedpacketRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void request(int page, int size, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // The values are overwritten per call, so page 1 with size 20 sends "1" and "20".
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        task.execute(ApiClient.getApi().fetchLotteryList(params));
    }

}
