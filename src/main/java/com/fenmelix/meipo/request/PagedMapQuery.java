/*
 * Requests one page of commission details. It puts page and size into a map kept on the instance
 * and sends that map through fetchCommissionDetails on a task that is created lazily and then
 * reused.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class PagedMapQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;
    /**
     * Only the page and size keys are written, and each call overwrites both, so the same map
     * carries just those two entries.
     */
    Map<String, String> params = new HashMap<String, String>();

    public PagedMapQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }


    public void loadPage(int page, int size, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // For example, loadPage(1, 10) sends page=1, size=10.
        params.put("page", Integer.toString(page));

        params.put("size", Integer.toString(size));

        task.execute(ApiClient.getApi().fetchCommissionDetails(params));
    }
}
