/*
 * Shows a centered notice with three actions: open the real-name authentication screen, confirm,
 * or cancel. The constructor inflates the layout and binds all three buttons to onEvent. Texts can
 * then be replaced with updateTexts before showDialog. Confirm posts an empty string on RxBus
 * under requestCode when that code is non-zero, so the tag alone carries the meaning. Every button
 * closes the dialog.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.activity.RealNameAuthActivity;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class RealnameHintDialog implements EventCallback {

    private Dialog dialog;
    private Context context;
    /**
     * Zero disables the post on confirm, so confirm then only closes the dialog.
     */
    private int requestCode;
    private View contentView;
    TextView hintText;
    TextView contentText;
    private TextView sureButton;
    private TextView realnameButton;
    private TextView cancelButton;

    public RealnameHintDialog(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_realname_hint, null);
        hintText = contentView.findViewById(R.id.dialog_notice_hint);
        contentText = contentView.findViewById(R.id.dialog_notice_content);
        realnameButton = contentView.findViewById(R.id.dialog_check_shopkeeper_realname);
        sureButton = contentView.findViewById(R.id.dialog_check_shopkeeper_sure);
        cancelButton = contentView.findViewById(R.id.dialog_check_shopkeeper_cancel);
        ViewStyleUtils.applyStyle(contentView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);

        // All three buttons route to onEvent, which switches on their view ids.
        ClickBinder.bindClick(sureButton, this);
        ClickBinder.bindClick(realnameButton, this);
        ClickBinder.bindClick(cancelButton, this);
    }

    /**
     * Each argument replaces its text only when non-empty, so null or "" keeps the layout text;
     * e.g. updateTexts("", "", "OK") only relabels the confirm button.
     */
    public void updateTexts(String hint, String content, String sure) {
        if (!StringUtils.isEmpty(hint)) {
            hintText.setText(hint);
        }
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        if (!StringUtils.isEmpty(sure)) {
            sureButton.setText(sure);
        }
    }

    /**
     * Stops the back key and outside touches from closing the dialog; the buttons still do.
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
            // Width is the screen width minus margin_30 per side; height wraps the content.
            window.setLayout(SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable ex) {
            // Show failures are reported to CrashHandler and not rethrown.
            CrashHandler.getInstance().handleCrash(ex, "RealnameHintDialog->showDialog()", false);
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
            CrashHandler.getInstance().handleCrash(ex, "RealnameHintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int eventId, Object event) {
        switch (eventId) {
            case R.id.dialog_check_shopkeeper_cancel:
                dismissDialog();
                break;
            case R.id.dialog_check_shopkeeper_realname:
                // The context is cast to Activity, so the dialog must be built with an Activity
                // context or this click throws ClassCastException. The activity is started before
                // the dialog is dismissed.
                UiUtils.startActivity((Activity) context,RealNameAuthActivity.class,false);
                dismissDialog();
                break;
            case R.id.dialog_check_shopkeeper_sure:
                if (requestCode != 0) {
                    // The payload is an empty string; only the requestCode tag distinguishes this
                    // event.
                    RxBus.getDefault().post(requestCode, "");
                }
                dismissDialog();
                break;
        }
    }
}
