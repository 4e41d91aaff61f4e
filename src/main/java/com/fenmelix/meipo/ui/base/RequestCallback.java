package com.fenmelix.meipo.ui.base;

/**
 * What a screen hears of a request it started, each call with the request's tag. onComplete
 * comes before onSuccess or onError; onStart and onComplete only when the request asked for them.
 */
public interface RequestCallback {
    void onStart(String tag);

    /**
     * The type of data depends on the request, and receivers cast it themselves.
     */
    void onSuccess(String tag, Object data);

    void onComplete(String tag);

    void onError(String tag, String code, String message);
}
