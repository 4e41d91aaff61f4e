/*
 * Calls stashBuyer for one id through a RequestTask created on the first query. Later queries
 * reuse it, so their results keep going to the same tag and callback.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class TaoBaoStatusPresenter {
    String tag;
    RequestCallback callback;

    public TaoBaoStatusPresenter(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * notifyComplete is set on the task; id is forwarded to the API unchanged.
     */
    public void query(String id, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        task.execute(ApiClient.getApi().stashBuyer(id));
    }

}
