package com.fenmelix.meipo.ui.base;

import android.app.Dialog;

import com.fenmelix.meipo.ui.dialog.ConfirmDialog;
import com.fenmelix.meipo.ui.dialog.LoadingDialogs;
import com.fenmelix.meipo.util.ToastUtils;

/**
 * A screen that sends requests with itself as their RequestCallback, with the loading dialog,
 * toasts and the confirm dialog the callbacks use.
 */
public abstract class BaseRequestActivity extends BaseActivity implements RequestCallback {

    /**
     * Only the dialog from the latest showLoading; null when none has been made.
     */
    Dialog loadingDialog;

    /**
     * Shows the loading dialog with the given label; a dialog already showing stays and keeps its
     * label.
     */
    public void showLoading(int labelRes, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialogs.createLoadingDialog(this, labelRes, cancelable);
        loadingDialog.show();
    }

    /**
     * Safe to call when nothing is showing, also after finish().
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when not showing, so the next showLoading builds a new dialog with its own
        // label.
        loadingDialog = null;
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * A ConfirmDialog that posts result (null posts "") under requestCode from its cancel button
     * when postOnCancel is set, else from its sure button. Null texts keep the layout's own.
     */
    public void showDialog(int requestCode, String title, String sureText, String cancelText, Object result,
                           boolean postOnCancel) {
        // Each call makes a new dialog; one already open stays open.
        ConfirmDialog dialog = new ConfirmDialog(this, requestCode, title, sureText, cancelText);
        dialog.setPostOnCancel(postOnCancel);
        dialog.setResult(result);
        dialog.show();
    }
}
