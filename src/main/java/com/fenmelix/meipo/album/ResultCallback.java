package com.fenmelix.meipo.album;

/**
 * Always invoked on the main thread. The batch methods invoke it once per item.
 */
public interface ResultCallback {

    /**
     * @param result true - 成功; false - 失败
     */
    void onResult(boolean result);

}
