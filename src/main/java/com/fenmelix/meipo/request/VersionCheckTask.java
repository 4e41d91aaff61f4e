/*
 * Checks the app version through a reused RequestTask, which keeps the default notifyComplete of
 * true.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;
import com.fenmelix.meipo.util.PrefsStore;

public class VersionCheckTask {
    String tag;
    RequestCallback callback;

    public VersionCheckTask(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void request() {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        // The stored "version" preference is read on each call, falling back to an empty string,
        // and sent together with a fixed "2".
        task.execute(ApiClient.getApi().checkAppVersion((String) PrefsStore.get("version", ""), "2"));
    }

}
