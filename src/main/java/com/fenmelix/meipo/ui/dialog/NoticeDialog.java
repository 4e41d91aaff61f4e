/*
 * Shows a centered confirm-or-cancel dialog whose hint, body and button label the caller sets
 * after construction. A result object can be attached with setResult. On confirm, onEvent posts
 * that result on RxBus under requestCode when the code is non-zero, then dismisses. Cancel only
 * dismisses.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class NoticeDialog implements EventCallback {
	private TextView sureButton;
	private TextView cancelButton;
	TextView hintText;
	TextView contentText;

	private Dialog dialog;
	private View rootView;
	/**
	 * Zero means confirm posts nothing and only closes the dialog.
	 */
	private int requestCode = 0;
	private Object result;
	private Context context;

	public NoticeDialog(Context mContext, int requestCode) {
		context = mContext;
		this.requestCode = requestCode;
		initViews();
	}

	private void initViews() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_notice, null);
		hintText = rootView.findViewById(R.id.dialog_notice_hint);
		contentText = rootView.findViewById(R.id.dialog_notice_content);
		sureButton = rootView.findViewById(R.id.dialog_check_shopkeeper_sure);
		cancelButton = rootView.findViewById(R.id.dialog_check_shopkeeper_cancel);
		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4,
				R.color.color_ffffff);

		ClickBinder.bindSlowClick(sureButton, this);
		ClickBinder.bindSlowClick(cancelButton, this);
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * Only non-empty arguments are applied; null or "" keeps the current text.
	 */
	public void setTexts(String hint, String content, String sure) {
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
	 * Here the content argument sets the sure button's label, while the body view gets the textId
	 * resource formatted with args. A textId of 0 leaves the body unchanged.
	 */
	public void setTextsWithArgs(String hint, String content, int textId, Object... args) {
		if (!StringUtils.isEmpty(hint)) {
			hintText.setText(hint);
		}
		if (textId != 0) {
			contentText.setText(UiUtils.getFormattedString(textId, args));
		}
		if (!StringUtils.isEmpty(content)) {
			sureButton.setText(content);
		}
	}
	
	public void disableCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
		}
	}

	/**
	 * Only hides the button; the back key and an outside touch still cancel unless disableCancel
	 * is also called.
	 */
	public void hideCancelButton() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	public void show() {
		try {
			dialog.setContentView(rootView);
			Window window = dialog.getWindow();
			window.setLayout(
					SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog.show();
		} catch (Throwable e) {
			CrashHandler.getInstance().handleCrash(e, "CheckShopkeeperDialog->showDialog()", false);
		}
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public void dismiss() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable e) {
			CrashHandler.getInstance().handleCrash(e, "NoticeDialog->dismissDialog()", false);
		}
	}

	@Override
	public void onEvent(int viewId, Object data) {
		switch (viewId) {
		case R.id.dialog_check_shopkeeper_cancel:
			dismiss();
			break;
		case R.id.dialog_check_shopkeeper_sure:
			if (requestCode != 0) {
				// A result never set by setResult is replaced here, so the posted value is never
				// null.
				if (result == null) {
					result = "";
				}
				RxBus.getDefault().post(requestCode, result);
			}
			// Closes the dialog after the post, or at once when requestCode is 0.
			dismiss();
			break;
		}
	}
}
