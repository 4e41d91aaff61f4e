/*
 * Fetches a page of messages through a reused RequestTask. It fills one params map, kept across
 * calls, with page, size, type and an optional status.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.StringUtils;

public class MessageApi {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;
    RequestTask task;

    public MessageApi(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void query(int page, int size, int type, String status, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        params.put("type", Integer.toString(type));
        // status is removed when empty because the map persists. Otherwise a status from an
        // earlier query would still be sent with a later query that passed null or an empty
        // string.
        if(!StringUtils.isEmpty(status)) {
            params.put("status", status);
        } else {
            params.remove("status");
        }
        task.execute(ApiClient.getApi().fetchMessageList(params));
    }

}
