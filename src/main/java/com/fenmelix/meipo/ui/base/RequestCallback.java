package com.fenmelix.meipo.ui.base;

/**
 * What a screen hears of a request it started, each call with the request's tag. onComplete2
 * comes before onSuccess or onError2; onStart and onComplete2 only when the request asked for them.
 */
public interface RequestCallback {
    void onStart(String tag);

    void onSuccess(String tag, Object data);

    void onComplete2(String tag);

    void onError2(String tag, String code, String message);
}
