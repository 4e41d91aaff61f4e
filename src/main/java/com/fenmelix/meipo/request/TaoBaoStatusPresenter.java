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
     * newTask is passed as the notifyComplete flag; id is forwarded to the API unchanged.
     */
    public void query(String id, boolean newTask) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(newTask);
        task.execute(ApiClient.getApi().stashBuyer(id));
    }

}
