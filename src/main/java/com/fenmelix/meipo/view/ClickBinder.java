/*
 * Turns a View's clicks into an RxBinding stream and throttles it so only the first click in each
 * window goes through. Each surviving click is forwarded to an EventCallback or posted on RxBus.
 * bindClick uses a 300 ms window and the other methods 2 seconds. RxView.clicks sets the view's
 * click listener, so binding a view again leaves only the later binding receiving clicks.
 */
package com.fenmelix.meipo.view;

import android.view.View;

import com.fenmelix.meipo.rxbus.RxBus;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ClickBinder {
    public static void bindClick(final View view, final EventCallback callback) {

        // throttleFirst opens a window at each click it passes: with taps at 0, 100 and 350 ms,
        // the ones at 0 and 350 reach the callback.
        RxView.clicks(view)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object object) {
                        callback.onEvent(view.getId(), null);
                    }
                });
    }

    public static void postClickEvent(final View view, final int eventCode, final Object object) {

        // Posts eventCode and object to RxBus on each click that the throttle keeps.
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object click) {
                        RxBus.getDefault().post(eventCode, object);
                    }
                });
    }

    /**
     * 2秒内只响应一次点击
     */
    public static void bindSlowClick(final View view, final EventCallback callback) {
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object object) {
                        callback.onEvent(view.getId(), null);
                    }
                });
    }

    /**
     * data is captured at bind time and sent unchanged with every click, along with the view's id.
     */
    public static void bindClickWithData(final View view, final EventCallback callback, final Object data) {

        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object object) {
                        callback.onEvent(view.getId(), data);
                    }
                });
    }

    /**
     * Reports the given id instead of the view's id, so a view can send any event code.
     */
    public static void bindClickWithId(final View view, final int id, final EventCallback callback, final Object data) {

        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object object) {
                        callback.onEvent(id, data);
                    }
                });
    }
}
