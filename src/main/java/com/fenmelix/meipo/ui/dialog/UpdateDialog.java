/*
 * Shows a centered update prompt with the new version, a list of changes and one or two buttons,
 * and forwards button clicks to an optional listener. The constructor builds and styles all views
 * from the version, the change text and a force flag. A flag value of "2" makes the update
 * mandatory: the dialog cannot be cancelled, the decline button is hidden, and tapping update
 * leaves the dialog open, so only the listener's reaction moves the user on. Otherwise either
 * button notifies the listener and then closes the dialog.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class UpdateDialog implements EventCallback {

    private Dialog dialog;
    private View view;
    private Context context;
    private TextView versionText;
    private TextView hintText;
    private MyTextView updateNowButton;
    private MyTextView updateNoButton;
    LinearLayout buttonLayout;
    ImageView imageView;

    private String version;
    private String updateContents;
    /**
     * Compared with "2" using TextUtils.equals, which accepts null. Any other value, including
     * null, selects optional-update mode.
     */
    private String forceFlag;
    EventCallback listener;

    public UpdateDialog(Context context, String version, String updateContents, String forceFlag) {
        this.context = context;
        this.version = version;
        this.updateContents = updateContents;
        this.forceFlag = forceFlag;

        initViews();
    }

    public void makeNonCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_update, null);
        versionText = view.findViewById(R.id.dialog_update_version);
        hintText = view.findViewById(R.id.dialog_update_hint);
        updateNowButton = view.findViewById(R.id.dialog_update_now);
        updateNoButton = view.findViewById(R.id.dialog_update_no);
        buttonLayout = view.findViewById(R.id.dialog_update_ll);
        imageView = view.findViewById(R.id.dialog_update_iv);

        ViewStyleUtils.applyStyle(buttonLayout, 0, 0, R.dimen.margin_7, R.color.color_ffffff);
        ViewStyleUtils.applyStyle(imageView, R.dimen.margin_74, R.dimen.margin_74, R.dimen.margin_15, R.color.color_feed10, R.color.color_ffffff);
        versionText.setText(context.getString(R.string.new_version_hint, version));

        // The change list arrives as one string with entries separated by '|'. The '|' is escaped
        // because split takes a regular expression, where a bare '|' means alternation. The string
        // must not be null. Each entry gets a trailing newline, so "a|b" shows as two lines. split
        // drops trailing empty entries, so "a|b||" shows the same two lines, while "a||b" keeps an
        // empty line between them.
        String[] contents = updateContents.split("\\|");
        String hint = "";

        for (String content : contents) {

            hint += content + "\n";
        }

        hintText.setText(hint);

        updateNowButton.setTextColorTv(R.color.color_333333);
        ViewStyleUtils.applyStyle(updateNowButton, 0, 0, R.dimen.margin_10, R.color.color_feed10,
                R.color.color_feed10, R.color.color_faca1a);

        updateNoButton.setTextColorTv(R.color.color_333333);
        ViewStyleUtils.applyStyle(updateNoButton, 0, 0, R.dimen.margin_10, R.color.color_feed10,
                R.color.color_feed10, R.color.color_faca1a);

        // Forced mode sets cancelable to false here, so back cannot close the dialog even without
        // makeNonCancelable. The hidden decline button takes no space and cannot be clicked.
        if (TextUtils.equals("2", forceFlag)) {
            dialog.setCancelable(false);
            updateNowButton.setText(R.string.now_update_hint);
            updateNoButton.setVisibility(View.GONE);
        } else {
            updateNowButton.setText(R.string.now_update_hint);
            updateNoButton.setText(R.string.no_update_hint);
        }

        ClickBinder.bindSlowClick(updateNowButton, this);
        ClickBinder.bindSlowClick(updateNoButton, this);

    }

    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setLayout(SystemUtil.getScreenWidth() - 2 * SystemUtil.getDimenPixelOffset(R.dimen.margin_40), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // Touches outside never close the dialog in either mode. In optional mode, back can
            // still cancel it unless makeNonCancelable was called.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "UpdateDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "UpdateDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int id, Object data) {
        // The listener is notified before any dismiss and receives only the clicked button's id,
        // with no data.
        switch (id) {
            case R.id.dialog_update_now:
                if (listener != null) {
                    listener.onEvent(R.id.dialog_update_now, null);
                }
                // a forced update keeps the dialog open
                if (!TextUtils.equals(forceFlag, "2")) {
                    dismiss();
                }
                break;
            case R.id.dialog_update_no:
                if (listener != null) {
                    listener.onEvent(R.id.dialog_update_no, null);
                }
                dismiss();
                break;
        }
    }
}
