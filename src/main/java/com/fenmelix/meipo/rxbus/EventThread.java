package com.fenmelix.meipo.rxbus;

/**
 * The thread an @RxSubscribe method is called on. MAIN is the scheduler given to RxBus.config.
 */
public enum EventThread {
    /**
     * The only value, and the default of RxSubscribe.observeOnThread.
     */
    MAIN
}
