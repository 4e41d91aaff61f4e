/*
 * Uploads an error log string through uploadErrorLog and unwraps the result with
 * DataExtractFunction and then ResultTransformer. It subscribes a BaseObserver under this
 * instance's tag. The stored log file is deleted only when that observer reports success.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.http.BaseObserver;
import com.fenmelix.meipo.http.DataExtractFunction;
import com.fenmelix.meipo.http.ResultTransformer;
import com.fenmelix.meipo.crash.LogStore;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class Logout {

    String tag;
    RequestCallback callback;
    RequestTask task;

    public Logout(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Uploads the error log. Uses its own observer keyed by tag instead of the task and callback.
     * The platform is always "2".
     */
    public void uploadErrorLog(String errorLog) {
        ApiClient.getApi().uploadErrorLog(errorLog, "2").map(new DataExtractFunction<>())
                .compose(new ResultTransformer<>()).subscribe(new BaseObserver<Object>(tag) {

            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String tag, Object data) {
                // Deletion happens only here, so a failed upload, which reaches the empty
                // onFailure, leaves the log file on disk.
                LogStore.getInstance(YueKeApplication.getInstance()).deleteLogFile();
            }

            @Override
            public void onFailure(String tag, String code, String message) {

            }
        });

    }
}
