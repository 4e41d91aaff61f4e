/*
 * Requests a verification code for a phone number through a reused RequestTask. It sends a params
 * map that lives as long as this object.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class CodeSender {
    String tag;
    RequestCallback callback;
    RequestTask task;
    Map<String, String> params = new HashMap<>();

    public CodeSender(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void sendCode(String phone) {
        // The shared map's phone entry is overwritten on each call, so only the latest number is
        // sent.
        params.put("phone", phone);
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.execute(ApiClient.getApi().fetchVerificationCode(params));
    }

}
