package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class BuyerLogin {
    String tag;
    RequestCallback callback;
    RequestTask task;
    /**
     * This map is kept between calls, and each call overwrites the platform, buyer and password
     * keys.
     */
    Map<String, String> params = new HashMap<String, String>();

    public BuyerLogin(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void deleteBuyerId(String platform, String account, String password, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        params.put("platform", platform);

        // account is sent as "buyer".
        params.put("buyer", account);
        params.put("password", password);

        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().deleteBuyerId(params));
    }
}
