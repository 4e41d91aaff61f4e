/*
 * Runs one API observable and reports its outcome to a RequestCallback under a tag. execute
 * unwraps the HttpResponse with HttpResultFunction, applies SchedulerTransformer, and subscribes a
 * new HttpObserver that forwards start, success and failure. notifyComplete decides whether
 * onStart and onComplete are sent.
 */
package com.fenmelix.meipo.request;

import com.fenmelix.meipo.bean.HttpResponse;
import com.fenmelix.meipo.http.HttpObserver;
import com.fenmelix.meipo.http.HttpResultFunction;
import com.fenmelix.meipo.http.SchedulerTransformer;
import com.fenmelix.meipo.ui.base.RequestCallback;

import io.reactivex.Observable;

public class RequestTask<T> {
    SchedulerTransformer<T> transformer;
    HttpResultFunction<T> extractor;
    /**
     * Holds only the observer from the latest execute, so cancel reaches that request alone.
     */
    HttpObserver<T> observer;
    String tag;
    RequestCallback callback;
    // whether the callback is told when the request starts and completes
    boolean notifyComplete = true;

    public void setNotifyComplete(boolean notifyComplete) {
        this.notifyComplete = notifyComplete;
    }

    public RequestTask(String tag, RequestCallback callback) {
        this.tag = tag;
        this.callback = callback;
        extractor = new HttpResultFunction<>();
        transformer = new SchedulerTransformer<>();
    }

    public void execute(Observable<HttpResponse<T>> observable) {
        observer = new HttpObserver<T>(tag) {
            @Override
            public void onSuccess(String tag, T data) {
                // The flag is read when the callback fires, so a setNotifyComplete made after
                // execute still applies. onComplete is sent before onSuccess.
                if (notifyComplete) callback.onComplete(tag);
                callback.onSuccess(tag, data);
            }

            @Override
            public void onFailure(String tag, String code, String msg) {
                if (notifyComplete) callback.onComplete(tag);
                callback.onError(tag, code, msg);
            }

            @Override
            public void onStart(String tag) {
                if (notifyComplete) callback.onStart(tag);
            }
        };

        observable.map(extractor).compose(transformer).subscribe(observer);
    }

    public void cancel() {
        if (observer != null) {
            observer.cancel();
            // Cleared so that a second cancel does nothing.
            observer = null;
        }
    }


}
