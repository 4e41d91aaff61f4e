/*
 * Holds a tag and callback for a RequestTask. request creates the task on first use and sets its
 * notifyComplete flag, but no observable is passed to execute, so the callback receives nothing
 * from this method.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.ui.base.RequestCallback;

public class EmptyRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;

    public EmptyRequest(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the shared task, created on the first call.
     */
    public void request(String something, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
    }

}
