package com.fenmelix.meipo.request;

import com.fenmelix.meipo.ui.base.RequestCallback;

public class RefreshState {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public RefreshState(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Creates the task on first use and passes notifyComplete to it.
     */
    public void refresh(boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
    }
}
