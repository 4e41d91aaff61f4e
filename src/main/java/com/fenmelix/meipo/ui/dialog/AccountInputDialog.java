/*
 * Shows a centred modal dialog with one text field and sure and cancel buttons, and hands the
 * typed text back through the RxBus under the caller's request code. The constructor builds the
 * whole view tree at once, so setHints, hideCancel and disableCancel can be called before show,
 * which only attaches the content and sizes the window. Both buttons report to onEvent. Cancel
 * just closes, while sure first checks that the field is not empty.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class AccountInputDialog implements EventCallback{

	TextView hintText;
	EditText mobileEdit;
	private Context context;
	/**
	 * Key for the RxBus post on confirm; zero means nothing is posted and sure only closes the
	 * dialog.
	 */
	private int requestCode;
	private Dialog dialog;
	private View rootView;
	private TextView sureButton;
	private TextView cancelButton;

	public AccountInputDialog(Context context, int requestCode) {
		this.context = context;
		this.requestCode = requestCode;
		initView();
	}

	/**
	 * Inflates the layout with no parent because the dialog receives it as content only in show,
	 * then styles the root and the edit field and routes both buttons to onEvent.
	 */
	private void initView() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_account, null);
		hintText = rootView.findViewById(R.id.dialog_notice_hint);
		mobileEdit = rootView.findViewById(R.id.activity_login_mobile_et);

		sureButton = rootView.findViewById(R.id.dialog_check_shopkeeper_sure);
		cancelButton = rootView.findViewById(R.id.dialog_check_shopkeeper_cancel);

		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);

		ViewStyleUtils.applyStyle(mobileEdit,R.dimen.margin_1,R.color.color_eeeeee,0,0);

		ClickBinder.bindSlowClick(sureButton, this);
		ClickBinder.bindSlowClick(cancelButton, this);
	}

	/**
	 * A null or empty argument keeps the layout's own text, so a caller can replace just the
	 * button label.
	 */
	public void setHints(String hint, String sureText) {
		if (!StringUtils.isEmpty(hint)) {
			hintText.setText(hint);
		}
		if (!StringUtils.isEmpty(sureText)) {
			sureButton.setText(sureText);
		}
	}

	public void disableCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
		}
	}

	public void hideCancel() {
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	public void show() {
		try {
			dialog.setContentView(rootView);

			Window window = dialog.getWindow();

			// Width is screen width minus margin_30 on each side; with a 1080 px screen and
			// margin_30 at 90 px that gives 900 px. Height follows the content.
			window.setLayout(SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2,
							 LayoutParams.WRAP_CONTENT);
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
	public void onEvent(final int id, final Object obj) {
		if (id == R.id.dialog_check_shopkeeper_cancel) {
			dismiss();
		} else if (id == R.id.dialog_check_shopkeeper_sure) {
			String name = mobileEdit.getText().toString();
			// Returning before dismiss keeps the dialog open with a toast, so the user can type
			// and try again.
			if (StringUtils.isEmpty(name)) {
				ToastUtils.show(R.string.taobao_hint);
				return;
			}
			if (requestCode != 0) {
				RxBus.getDefault().post(requestCode,  name);
			}
			dismiss();
		}
	}

}
