/*
 * Shows a full-width sheet pinned to the bottom of the screen with four share options and a cancel
 * button, and tells a single listener which option was clicked. The owner constructs it, then
 * calls setListener and init, then show. init inflates the layout and creates the Dialog, so show
 * and makeNonCancelable depend on it having run first. Clicks on the bound views arrive in
 * onEvent. For a share option, onEvent closes the sheet and passes the same view id to the
 * listener with no data; cancel only closes the sheet.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;

public class ShareDialog implements EventCallback {

    /**
     * Null until init runs. makeNonCancelable, dismiss and isShowing check for null, while show
     * relies on its catch block to report the failure instead.
     */
    private Dialog dialog;
    private View view;
    private Context context;
    private TextView cancelText;
    private RelativeLayout wxLayout;
    private RelativeLayout pyqLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout qqZoneLayout;

    private EventCallback listener;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    /**
     * onEvent switches on each view bound here. A view added to the layout needs both a binding
     * here and a case there before it reacts to clicks.
     */
    public void init() {
        view = LinearLayout.inflate(context, R.layout.dialog_share, null);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        cancelText = view.findViewById(R.id.tv_cancel);
        wxLayout = view.findViewById(R.id.rl_share_wx);
        pyqLayout = view.findViewById(R.id.rl_share_pyq);
        qqLayout = view.findViewById(R.id.rl_share_qq);
        qqZoneLayout = view.findViewById(R.id.rl_share_qqzone);

        ClickBinder.bindSlowClick(cancelText, this);
        ClickBinder.bindSlowClick(wxLayout, this);
        ClickBinder.bindSlowClick(pyqLayout, this);
        ClickBinder.bindSlowClick(qqLayout, this);
        ClickBinder.bindSlowClick(qqZoneLayout, this);
    }

    public void makeNonCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * The view and the Dialog come from init. If show is called first, the null dereference is
     * caught here and handed to CrashHandler instead of propagating.
     */
    public void show() {
        try {
            // Android requires the title feature to be requested before setContentView, so a
            // second show skips it.
            if (!dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(R.color.color_eeeeee);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "ShareDialog->showDialog()", false);
        }
    }

    private void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "ShareDialog->dismissDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The sheet is dismissed before the listener runs, so whatever the listener opens next is not
     * covered by this dialog. The listener must have been set, because it is called without a null
     * check.
     */
    @Override
    public void onEvent(int eventId, Object data) {
        switch (eventId) {
            case R.id.rl_share_wx:
                dismiss();
                listener.onEvent(R.id.rl_share_wx, null);
                break;
            case R.id.rl_share_pyq:
                dismiss();
                listener.onEvent(R.id.rl_share_pyq, null);
                break;
            case R.id.rl_share_qq:
                dismiss();
                listener.onEvent(R.id.rl_share_qq, null);
                break;
            case R.id.rl_share_qqzone:
                dismiss();
                listener.onEvent(R.id.rl_share_qqzone, null);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
