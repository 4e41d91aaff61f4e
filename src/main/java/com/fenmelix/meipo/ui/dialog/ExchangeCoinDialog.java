/*
 * Asks the user for a whole number in a centered dialog whose heading shows the current coin
 * balance. The constructor builds the views, reads the balance once from the application's user
 * info, and limits which keys the input accepts. On confirm, onEvent checks the text and converts
 * it to an int. When requestCode is non-zero it posts that int on RxBus, and then it dismisses.
 * Cancel only dismisses.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class ExchangeCoinDialog implements EventCallback {
	private TextView sureButton;
	private TextView cancelButton;
	TextView hintText;
	TextView contentText;
	EditText inputEdit;

	private Dialog dialog;
	private View rootView;
	/**
	 * Zero means no post: on confirm, onEvent skips RxBus but still closes the dialog.
	 */
	private int requestCode = 0;
	private Context context;

	public ExchangeCoinDialog(Context mContext, int requestCode) {
		context = mContext;
		this.requestCode = requestCode;
		initViews();
	}

	private void initViews() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_exchange_coin, null);
		hintText = rootView.findViewById(R.id.dialog_notice_hint);
		contentText = rootView.findViewById(R.id.dialog_notice_content);
		inputEdit = rootView.findViewById(R.id.activity_login_mobile_et);
		sureButton = rootView.findViewById(R.id.dialog_check_shopkeeper_sure);
		cancelButton = rootView.findViewById(R.id.dialog_check_shopkeeper_cancel);
		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4,
				R.color.color_ffffff);
		// The balance is read once, when the dialog is built, so later changes appear only in a
		// newly created dialog.
		hintText.setText(UiUtils.getFormattedString(R.string.exchange_coin_title, StringUtils.formatCoin(YueKeApplication.getUserInfo().getCoin())));

		// Only characters listed in the edit_digits2 string can be typed into the box.
		inputEdit.setKeyListener(DigitsKeyListener.getInstance(context.getString(R.string.edit_digits2)));

		ClickBinder.bindSlowClick(sureButton, this);
		ClickBinder.bindSlowClick(cancelButton, this);
	}

	/**
	 * Each argument replaces its view's text only when non-empty, so null or "" keeps the text
	 * from initViews or the layout.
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
	
	public void disableCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
		}
	}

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
			String input = inputEdit.getText().toString();
			// Empty input shows a toast and leaves the dialog open.
			if (StringUtils.isEmpty(input)) {
				ToastUtils.show(R.string.exchange_coin_hint1);
				return;
			}
			// Text that is not a number returns silently, with no toast and the dialog still open.
			if (!StringUtils.isNumber(input)) {
				return;
			}
			// Converted by StringUtils.toInt; this int is the value that gets posted.
			int number = StringUtils.toInt(input);

			if (requestCode != 0) {
				RxBus.getDefault().post(requestCode, number);
			}
			// Runs after any valid number, whether or not anything was posted.
			dismiss();
			break;
		}
	}
}
