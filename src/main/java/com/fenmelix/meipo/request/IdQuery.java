/*
 * Converts an integer amount to its decimal string and sends it through exchangeCommission on a
 * task that is created lazily and then reused.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class IdQuery {
    String tag;
    RequestCallback callback;
    RequestTask task;

    public IdQuery(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void query(int exchangeMoney, boolean notifyComplete) {
        if (task == null) {
            task = new RequestTask(tag, callback);
        }
        task.setNotifyComplete(notifyComplete);
        // For example, 150 is sent as "150" and -5 as "-5"; Integer.toString adds no padding or
        // grouping.
        task.execute(ApiClient.getApi().exchangeCommission(Integer.toString(exchangeMoney)));
    }
}
