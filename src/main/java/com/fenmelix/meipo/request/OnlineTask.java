/*
 * Calls goOnline with province, city, device id and coordinates. These are put into a params map
 * kept across calls and sent through a RequestTask made on first use.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class OnlineTask {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;

    public OnlineTask(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void request(String province, String city, String deviceId, String longitude, String latitude, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // Each call overwrites all five keys, so nothing from an earlier call survives. Null
        // values are stored as given, since HashMap accepts them.
        params.put("province", province);
        params.put("city", city);
        params.put("device_id", deviceId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().goOnline(params));
    }

}
