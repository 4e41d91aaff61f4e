/*
 * Fetches the system config with its own Rx chain instead of a RequestTask. The response is
 * unwrapped, scheduled by SchedulerTransformer and observed by an HttpObserver, which stores a
 * successful config in SystemConfigCache before passing it to the callback.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.api.ApiClient;
import com.fenmelix.meipo.bean.SystemConfig;
import com.fenmelix.meipo.cache.SystemConfigCache;
import com.fenmelix.meipo.http.HttpObserver;
import com.fenmelix.meipo.http.HttpResultFunction;
import com.fenmelix.meipo.http.SchedulerTransformer;
import com.fenmelix.meipo.ui.base.RequestCallback;

public class SystemConfigApi {
    String tag;
    RequestCallback callback;

    public SystemConfigApi(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    RequestTask task;

    public void request() {
        ApiClient.getApi()
                .fetchSystemConfig()
                .map(new HttpResultFunction<SystemConfig>())
                .compose(new SchedulerTransformer<SystemConfig>())
                .subscribe(new HttpObserver<SystemConfig>(tag) {
                    @Override
                    public void onSuccess(String tag, SystemConfig config) {
                        // The config is saved first, so code reacting to onSuccess already reads
                        // the new config from the cache.
                        SystemConfigCache.getInstance().saveSystemConfig(config);
                        callback.onSuccess(tag, config);
                    }

                    @Override
                    public void onFailure(String tag, String code, String msg) {
                        // A failure leaves the cached config as it was.
                        callback.onError(tag, code, msg);
                    }

                    @Override
                    public void onStart(String tag) {
                    }
                });
    }

}
