package com.jakewharton.rxbinding2.b;

import android.widget.AbsListView;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits scroll events for one AbsListView. Subscribing replaces any OnScrollListener already set
 * on the list.
 */
final class b extends Observable<com.jakewharton.rxbinding2.b.a> {
    private final AbsListView a_3;

    b(AbsListView listView) {
        this.a_3 = listView;
    }

    @Override
    protected void subscribeActual(Observer<? super com.jakewharton.rxbinding2.b.a> observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        a listener = new a(a_3, observer);
        // The disposable is handed over before the listener is attached, so disposing inside
        // onSubscribe has nothing to detach yet.
        observer.onSubscribe(listener);
        a_3.setOnScrollListener(listener);
    }

    static final class a extends MainThreadDisposable implements AbsListView.OnScrollListener {

        private final AbsListView a_3;
        private final Observer<? super com.jakewharton.rxbinding2.b.a> b;

        /**
         * Last scroll state seen, starting at 0, the idle state. onScroll gets no state of its own
         * and reuses this value.
         */
        private int c = 0;

        a(AbsListView listView, Observer<? super com.jakewharton.rxbinding2.b.a> observer) {
            this.a_3 = listView;
            this.b = observer;

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The state is recorded even after disposal. Only the emission is gated.
            this.c = scrollState;
            if (!isDisposed()) {
                com.jakewharton.rxbinding2.b.a event = com.jakewharton.rxbinding2.b.a.a(a_3, scrollState, a_3.getFirstVisiblePosition(),
                        a_3.getChildCount(), a_3.getCount());
                b.onNext(event);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!isDisposed()) {
                com.jakewharton.rxbinding2.b.a event = com.jakewharton.rxbinding2.b.a.a(a_3, c, firstVisibleItem,
                        visibleItemCount, totalItemCount);
                b.onNext(event);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, so the listener swap stays on the
            // UI thread.
            a_3.setOnScrollListener(null);
        }
    }
}
