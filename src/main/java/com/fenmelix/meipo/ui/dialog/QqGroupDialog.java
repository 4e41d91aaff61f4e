/*
 * Shows a centered modal with a QQ group number and lets the user copy it. initView formats the
 * number passed to the constructor into the content text. Tapping copy puts the raw number on the
 * clipboard, shows a toast and closes the dialog. Cancel only dismisses, and nothing is posted on
 * RxBus from this dialog.
 */
package com.fenmelix.meipo.ui.dialog;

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
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class QqGroupDialog implements EventCallback {

    private Dialog dialog;
    private Context context;
    private View contentView;
    TextView contentText;
    TextView copyButton;
    private TextView cancelButton;
    /**
     * Used both for the displayed text and for the clipboard, so the copied value is the
     * unformatted string, not the formatted message.
     */
    String qqGroup;

    public QqGroupDialog(Context context, String qqGroup) {
        this.context = context;
        this.qqGroup = qqGroup;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_qqgroup, null);
        contentText = contentView.findViewById(R.id.dialog_notice_content);
        copyButton = contentView.findViewById(R.id.dialog_notice_copy);
        cancelButton = contentView.findViewById(R.id.dialog_check_shopkeeper_cancel);
        ViewStyleUtils.applyStyle(contentView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);
        // The group number is embedded in the dialog_qq_group_content format string for display.
        contentText.setText(UiUtils.getFormattedString(R.string.dialog_qq_group_content,qqGroup));
        // The copy button gets its own applyStyle arguments, separate from those of the content
        // view.
        ViewStyleUtils.applyStyle(copyButton, R.dimen.margin_1, R.color.color_444444, 0, 0);

        // Copy and cancel are the two ids that onEvent handles.
        ClickBinder.bindClick(copyButton, this);
        ClickBinder.bindClick(cancelButton, this);
    }
    /**
     * Disables back-key and outside-touch dismissal; copy and cancel still close the dialog.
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
            // Width is the screen width minus margin_30 on each side; height wraps the content.
            window.setLayout(SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleCrash(ex, "QQGroupDialog->showDialog()", false);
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
            CrashHandler.getInstance().handleCrash(ex, "QQGroupDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int eventId, Object event) {
        switch (eventId) {
            case R.id.dialog_check_shopkeeper_cancel:
                dismissDialog();
                break;
            case R.id.dialog_notice_copy:
                // Copies the raw qqGroup, then confirms with a toast before closing.
                StringUtils.copyToClipboard(context,qqGroup);
                ToastUtils.show(R.string.copy_hint);
                dismissDialog();
                break;
        }
    }
}
