package com.fenmelix.meipo.http;

/**
 * BaseObserver under the name RequestTask uses; cancel() disposes the request.
 */
public abstract class HttpObserver<T> extends BaseObserver<T> {

    public HttpObserver(String tag) {
        super(tag);
    }

    /**
     * Has the same effect as calling dispose() directly.
     */
    public void cancel() {
        dispose();
    }
}
