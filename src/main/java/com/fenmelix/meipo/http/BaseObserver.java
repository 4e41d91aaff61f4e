/*
 * Adapts an RxJava Observer into three callbacks, onStart, onSuccess and onFailure, each given the
 * tag passed at construction. Subscribing stores the Disposable, each item goes to onSuccess, and
 * each error is mapped to a code and a display string before onFailure is called. Errors that are
 * not ApiException are also passed to CrashHandler. By default the subscription is disposed after
 * the first item or error; setDisposeOnComplete(false) keeps it open for streams that emit more
 * than once.
 */
package com.fenmelix.meipo.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.constant.CommonConstants;
import com.fenmelix.meipo.constant.RequestCodes;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.rxbus.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public abstract class BaseObserver<T> implements Observer<T> {
    private Disposable disposable;
    private String tag;
    /**
     * True by default. onNext and onError read it when each event is delivered, so it must be set
     * before the events it should affect arrive.
     */
    private boolean disposeOnComplete = true;

    public BaseObserver(String tag) {
        this.tag = tag;
    }

    public void setDisposeOnComplete(boolean disposeOnComplete) {
        this.disposeOnComplete = disposeOnComplete;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        disposable = d;
        onStart(tag);
    }

    @Override
    public final void onNext(T t) {
        onSuccess(tag, t);
        if (disposeOnComplete) {
            dispose();
        }
    }

    @Override
    public final void onError(Throwable e) {
        // These defaults are used when no branch below matches. For example, an IOException of any
        // other kind keeps the generic failure code and message.
        String code = CommonConstants.ERROR_CODE_MINUS_100;
        String message = YueKeApplication.getInstance().getString(R.string.getdata_failed);
        if (e instanceof JsonMappingException) {
            code = "1";

            message = YueKeApplication.getInstance().getString(R.string.json_failed);
        } else if (e instanceof ApiException) {

            code = ((ApiException) e).getCode();

            message = e.getMessage();
        } else if (e instanceof SocketTimeoutException) {

            message = YueKeApplication.getInstance().getString(R.string.sockettimeoutexception);

        } else if (e instanceof ConnectException) {
            message = YueKeApplication.getInstance().getString(R.string.connectexception);

        } else if (e instanceof RuntimeException) {
            message = YueKeApplication.getInstance().getString(R.string.runtimeexception);

        } else if (e instanceof UnknownHostException) {
            message = YueKeApplication.getInstance().getString(R.string.unknownhostexception);

        } else if (e instanceof UnknownServiceException) {
            message = YueKeApplication.getInstance().getString(R.string.unknownserviceexception);
        }
        // Server-reported errors are expected outcomes and skip the crash handler. Other errors
        // are reported with the mapped message and the original message joined by ":::". For
        // example, a SocketTimeoutException whose message is "timeout" gives "<timeout
        // string>:::timeout".
        if (!(e instanceof ApiException)) {
            Throwable throwable = new Throwable(message + ":::" + e.getMessage());
            CrashHandler.getInstance().handleCrash(throwable, tag, false);
        }

        // This code is also broadcast on RxBus under RequestCodes.CODE_87, so listeners outside
        // this request can react. The broadcast happens before the subclass's onFailure runs.
        if (TextUtils.equals(CommonConstants.ERROR_CODE_MINUS_2, code)) {
            RxBus.getDefault().post(RequestCodes.CODE_87, message);
        }

        onFailure(tag, code, message);

        if (disposeOnComplete) {
            dispose();
        }
    }

    @Override
    public final void onComplete() {
        // Completion always disposes, whatever disposeOnComplete is set to.
        dispose();
    }

    public void dispose() {
        // Setting the field to null makes repeated calls, such as one after onNext and another
        // from onComplete, do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public abstract void onStart(String tag);

    public abstract void onSuccess(String tag, T t);

    public abstract void onFailure(String tag, String code, String message);
}
