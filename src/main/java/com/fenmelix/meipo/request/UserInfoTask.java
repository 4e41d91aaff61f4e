package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class UserInfoTask {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;

    public UserInfoTask(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task: true makes the callback receive onStart and
     * onComplete around the user info.
     */
    public void request(boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().fetchUserDetail());
    }

}
