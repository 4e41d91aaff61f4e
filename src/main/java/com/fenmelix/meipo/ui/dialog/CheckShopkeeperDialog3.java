/*
 * Shows a centered modal that asks for a password and, on confirm, sends only its MD5 hex digest
 * onward. The constructor inflates the layout and binds both buttons to onEvent, so the instance
 * is ready once built. Callers may then call lockCancel or hideCancelButton before showDialog. A
 * confirm with an empty field leaves the dialog open with a toast, while a non-empty one posts the
 * digest on RxBus under requestCode and dismisses. Cancel only dismisses and posts nothing.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.Md5Utils;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

/**
 * 作用:检验操作者身份 <p/>
 */
public class CheckShopkeeperDialog3 implements EventCallback {

    private Dialog dialog;
    private Context context;
    /**
     * Tag for the RxBus post on confirm; there is no zero check here, so the digest is posted for
     * any value.
     */
    private int requestCode;
    private View contentView;
    EditText passwordEdit;

    private TextView sureButton;
    private TextView cancelButton;

    public CheckShopkeeperDialog3(Context context,  int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_pay_password, null);
        passwordEdit = contentView.findViewById(R.id.dialog_pay_password_et);
        sureButton = contentView.findViewById(R.id.dialog_check_shopkeeper_sure);
        cancelButton = contentView.findViewById(R.id.dialog_check_shopkeeper_cancel);
        ViewStyleUtils.applyStyle(contentView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);

        // Masks the typed characters so the password is not readable on screen.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Both buttons report clicks to onEvent, which tells them apart by their view ids.
        ClickBinder.bindClick(sureButton, this);
        ClickBinder.bindClick(cancelButton, this);
    }
    /**
     * Turns off dismissal by the back key and by touching outside, so only the buttons can close
     * the dialog.
     */
    public void lockCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }
    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }
    public void showDialog() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // Width is the screen width minus twice margin_30, leaving that margin on each side;
            // e.g. a 1080 px screen and a 45 px margin give 990 px, and the height wraps the
            // content.
            window.setLayout(SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable ex) {
            // Failures while showing go to CrashHandler instead of propagating to the caller.
            CrashHandler.getInstance().handleCrash(ex, "CheckShopkeeperDialog->showDialog()", false);
        }
    }

    public boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleCrash(ex, "CheckShopkeeperDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int eventId, Object event) {
        switch (eventId) {
            case R.id.dialog_check_shopkeeper_cancel:
                dismissDialog();
                break;
            case R.id.dialog_check_shopkeeper_sure:
                String password = passwordEdit.getText().toString();
                // An empty password only shows a toast; the early return keeps the dialog open so
                // the user can retry.
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.show(R.string.withdrawal_password_hint);
                    return;
                }
                // Only the MD5 hex digest leaves the dialog; the plain text is never posted.
                password =Md5Utils.md5Hex(password);
                RxBus.getDefault().post(requestCode,password);
                dismissDialog();
                break;
        }
    }
}
