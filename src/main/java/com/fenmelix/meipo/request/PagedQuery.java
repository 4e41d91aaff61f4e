/*
 * Requests one page of the user's address list. It writes page and size into a map held on the
 * instance and sends it through fetchUserAddressList on a task that is created lazily and reused.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class PagedQuery {

    String tag;
    RequestCallback callback;
    RequestTask task;
    /**
     * Each call overwrites the page and size keys, so the shared map only ever holds those two
     * entries.
     */
    Map<String, String> params = new HashMap<String, String>();

    public PagedQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }


    public void loadPage(int page, int size, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // For example, loadPage(3, 20) sends page=3, size=20.
        params.put("page", Integer.toString(page));

        params.put("size", Integer.toString(size));

        task.execute(ApiClient.getApi().fetchUserAddressList(params));
    }
}
