package com.jakewharton.rxbinding2.b;

import android.database.DataSetObserver;
import android.widget.Adapter;

import com.jakewharton.rxbinding2.b_2;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits the adapter itself each time its data set reports a change.
 */
final class c<T extends Adapter> extends b_2 {
    private final T a_3;

    @Override
    protected Object a() {
        return c();
    }

    c(T adapter) {
        this.a_3 = adapter;
    }

    @Override
    protected void a(Observer observer) {
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        a disposable = new a(a_3, observer);
        // The observer is registered before onSubscribe. Disposing there still unregisters it
        // through onDispose.
        a_3.registerDataSetObserver(disposable.b);
        observer.onSubscribe(disposable);
    }

    static final class a<T extends Adapter> extends MainThreadDisposable {

        private final T a;
        private final DataSetObserver b;

        a(T adapter, Observer<? super T> observer) {
            this.a = adapter;
            this.b = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Change callbacks that arrive after disposal are dropped.
                    if (!isDisposed()) {
                        observer.onNext(adapter);
                    }
                }
            };

        }

        @Override
        protected void onDispose() {
            // The same DataSetObserver instance registered at subscribe time is removed.
            a.unregisterDataSetObserver(b);
        }
    }

    protected T c() {
        return a_3;
    }
}
