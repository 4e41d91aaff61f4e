/*
 * Registers the device for push by sending a push registration id and a device id through
 * bindRegistrationId. The id stored in preferences under "jpushid" is used first; when it is
 * empty, the JPush SDK's current registration id is used instead.
 */
package com.fenmelix.meipo.request;

import cn.jpush.android.api.JPushInterface;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class PushRegistration {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public PushRegistration(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void register() {
        String jpushid = (String) PrefsStore.get("jpushid", "");
        // The id fetched from the SDK is not written back to preferences here, so the SDK is asked
        // again on each call until something else stores it.
        if (StringUtils.isEmpty(jpushid)) {
            jpushid = JPushInterface.getRegistrationID(YueKeApplication.getInstance());
        }
        final String deviceID = SystemUtil.getDeviceId(YueKeApplication.getInstance());
        DebugLog.log("jpush===========" + jpushid + ":::" + deviceID);
        // A fresh map is built on every call, so keys from earlier registrations never carry over.
        Map<String, String> params = new HashMap<String, String>();
        // udid carries the push id, and device_id carries the value from SystemUtil.
        params.put("udid", jpushid);
        params.put("device_id", deviceID);

        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        // Unlike most requests here, notifyComplete is never set on this task.
        task.execute(ApiClient.getApi().bindRegistrationId(params));
    }
}
