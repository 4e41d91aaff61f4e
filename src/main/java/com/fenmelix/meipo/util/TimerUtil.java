package com.fenmelix.meipo.util;

import com.fenmelix.meipo.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimerUtil {

    /**
     * Posts the seconds left, 60 down to 0, on RxBus under rxCode, one a second. Dispose the
     * result to stop early.
     */
    public static Disposable countDown(final int rxCode) {
        // The zero initial delay posts 60 at once, and take(61) stops after 0. interval ticks on
        // RxJava's computation scheduler, so values are posted off the main thread.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        // Tick 0 posts 60, and tick 60 posts 0.
                        RxBus.getDefault().post(rxCode, (int) (60 - tick));
                    }
                });
    }
}
