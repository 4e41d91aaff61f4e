/*
 * Shows a full-width bottom sheet for copying an invitation text to the clipboard, with the title
 * and copied text picked by type: 1 selects the user entry and 2 the seller entry. The constructor
 * only stores its arguments, so buildView must run before show, disableCancel or isShowing have a
 * dialog to act on. On copy, onEvent joins the share content and URL from the current user info,
 * shows a toast for the outcome, and dismisses.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.ShareInfoBean;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.ShareHelper;
import com.fenmelix.meipo.util.ShareSender;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class InvitationDialog implements EventCallback {
	private TextView titleText;
	TextView copyButton;
	private TextView cancelButton;

	private Dialog dialog;
	private View rootView;
	// 分享
	private ShareDialog shareWindow;
	private ShareSender sharePanel;

	private Context context;
	/**
	 * Only 1 and 2 are handled. Any other value leaves the title as the layout has it and sends
	 * copy to the invitation_null toast.
	 */
	private int type;

	public InvitationDialog(Context mContext, int type) {
		context = mContext;
		this.type = type;
	}

	/**
	 * Creates a fresh dialog and fresh views on each call, replacing any from an earlier call.
	 */
	public void buildView() {
		rootView = LinearLayout.inflate(context, R.layout.dialog_invitation, null);
		dialog = new Dialog(context, R.style.dialogTancStyle);
		titleText = rootView.findViewById(R.id.dialog_invitation_title);
		copyButton = rootView.findViewById(R.id.dialog_invitation_copy);
		cancelButton = rootView.findViewById(R.id.dialog_invitation_cancel);

		ViewStyleUtils.applyStyle(copyButton, 0, 0, R.dimen.margin_5,
				R.color.color_ff6c73);

		if (type == 1) {
			titleText.setText(R.string.invitation_user);
		} else if (type == 2) {
			titleText.setText(R.string.invitation_shoper);
		}

		ClickBinder.bindSlowClick(cancelButton, this);
		ClickBinder.bindSlowClick(copyButton, this);
	}

	public void disableCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
		}
	}

	public void show() {
		try {
			// This must come before setContentView; Android rejects feature requests once content
			// is set, so a second show skips it.
			if (!dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			dialog.setContentView(rootView);
			Window window = dialog.getWindow();
			// The window spans the full width, sits at the bottom edge, and has its background set
			// to color_eeeeee.
			window.setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawableResource(R.color.color_eeeeee);
			dialog.show();
		} catch (Throwable e) {
			// If buildView was never called, dialog is null here, and the resulting exception goes
			// to CrashHandler.
			CrashHandler.getInstance().handleCrash(e, "InvitationDialog->showDialog()", false);
		}
	}

	private void dismiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable e) {
			CrashHandler.getInstance().handleCrash(e, "InvitationDialog->dismissDialog()", false);
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void onEvent(int viewId, Object data) {
		switch (viewId) {
		case R.id.dialog_invitation_cancel:
			dismiss();
			break;
		case R.id.dialog_invitation_copy:
			UserInfo userInfo = YueKeApplication.getUserInfo();
			// With no user info nothing is copied and no toast appears, but the dialog still
			// closes below.
			if (userInfo != null) {
				// A type copies only when its URL is non-empty. The content and URL are joined
				// with no separator, so content "Join" and URL "u" copy as "Joinu".
				if (type == 1 && !StringUtils.isEmpty(userInfo.getShareUrl())) {
					StringUtils.copyToClipboard(context, userInfo.getShareContent() + userInfo.getShareUrl());
					ToastUtils.show(R.string.copy_hint);
				} else if (type == 2 && !StringUtils.isEmpty(userInfo.getShareSellerUrl())){
					StringUtils.copyToClipboard(context, userInfo.getShareSellerContent() + userInfo.getShareSellerUrl());
					ToastUtils.show(R.string.copy_hint);
				} else {
					ToastUtils.show(R.string.invitation_null);
				}
			}
			dismiss();
			break;
		}
	}

	/**
	 * Creates the share dialog and sender on the first call and reuses them afterwards. The
	 * context is cast to Activity, so it must be one.
	 */
	private void share(ShareInfoBean shareInfo) {
		if (shareWindow == null) {
			shareWindow = new ShareDialog(context);
		}
		if (sharePanel == null) {
			sharePanel = ShareHelper.createShareSender((Activity) context);
		}
		ShareHelper.share(context, shareWindow, sharePanel, shareInfo);
	}
}
