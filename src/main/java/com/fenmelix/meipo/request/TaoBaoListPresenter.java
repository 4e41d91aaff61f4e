package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class TaoBaoListPresenter {
    String tag;
    RequestCallback callback;

    public TaoBaoListPresenter(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    /**
     * newTask is passed as the notifyComplete flag; island is forwarded to the API as given.
     */
    public void load(String island, boolean newTask) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(newTask);
        task.execute(ApiClient.getApi().fetchBuyerList(island));
    }

}
