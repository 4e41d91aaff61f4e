/*
 * Loads one page of wallet details. Page and size are kept as strings in a params map held across
 * calls and sent through a reused RequestTask.
 */
package com.fenmelix.meipo.request;

import java.util.HashMap;
import java.util.Map;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class PaymentsLoader {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestCallback callback;

    public PaymentsLoader(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void loadPage(int page, int size, boolean notifyComplete) {
        if(task == null) {
            task = new RequestTask<>(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // The ints become decimal strings, so page 2 and size 20 send "2" and "20". Both keys are
        // overwritten on every call.
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        task.execute(ApiClient.getApi().fetchWalletDetails(params));
    }

}
