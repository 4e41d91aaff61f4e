/*
 * Shows a centered, read-only dialog that summarises an account name, a number and a count of
 * days. Each line is formatted from a string resource and partly recolored. All views are inflated
 * and filled in the constructor, so the shown values are fixed once the dialog is built. Confirm
 * and cancel both only dismiss.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class CredibilityDialog implements EventCallback {
	private TextView sureButton;
	private TextView cancelButton;
	TextView accountText;
	TextView numberText;
	TextView expireText;

	private Dialog dialog;
	private View rootView;
	String accountName;
	int number;
	int expireDays;
	private int requestCode;
	private Context context;

	public CredibilityDialog(Context mContext, String accountName, int number,int expireDays,int requestCode) {
		context = mContext;
		this.accountName = accountName;
		this.number = number;
		this.expireDays = expireDays;
		this.requestCode = requestCode;
		initViews();
	}

	private void initViews() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_credibility, null);
		accountText = rootView.findViewById(R.id.dialog_credibility_account);
		numberText = rootView.findViewById(R.id.dialog_pay_password_et);
		expireText = rootView.findViewById(R.id.dialog_credibility_taoqizhi);
		sureButton = rootView.findViewById(R.id.dialog_check_shopkeeper_sure);
		cancelButton = rootView.findViewById(R.id.dialog_check_shopkeeper_cancel);
		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4,
				R.color.color_ffffff);
		// All three lines are built the same way: format the resource, wrap it in a
		// SpannableString, then paint from a fixed index to the end in color_333333, leaving the
		// leading characters in the view's own color.
		String accountString = UiUtils.getFormattedString(R.string.dialog_credibility_account, accountName);
		Spannable accountSpan = new SpannableString(accountString);
		// The span runs from index 5 to the end, so an 11-character formatted string is colored at
		// indices 5 through 10. The formatted text needs at least five characters, or setSpan
		// throws.
		accountSpan.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_333333)), 5, accountString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		accountText.setText(accountSpan);

		// The number goes through StringUtils.formatNumber before it is placed in the format
		// string.
		String numberString = UiUtils.getFormattedString(R.string.dialog_credibility_num, StringUtils.formatNumber(number));
		Spannable numberSpan = new SpannableString(numberString);
		numberSpan.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_333333)), 5, numberString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		numberText.setText(numberSpan);

		// Days are inserted as plain decimal digits via Integer.toString, and on this line the
		// colored span starts at index 4 instead of 5.
		String expireString = UiUtils.getFormattedString(R.string.dialog_credibility_taoqizhi, Integer.toString(expireDays));
		Spannable expireSpan = new SpannableString(expireString);
		expireSpan.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_333333)), 4, expireString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		expireText.setText(expireSpan);

		ClickBinder.bindSlowClick(sureButton, this);
		ClickBinder.bindSlowClick(cancelButton, this);
	}
	
	/**
	 * Stops cancelling by the back key or an outside touch; both buttons can still close the
	 * dialog.
	 */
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
			// The width is the screen width minus margin_30 on each side, centered, with the
			// height following the content.
			window.setLayout(
					SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog.show();
		} catch (Throwable e) {
			// A failure while showing is reported to CrashHandler and is not rethrown.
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
			CrashHandler.getInstance().handleCrash(e, "CheckShopkeeperDialog->dismissDialog()", false);
		}
	}

	@Override
	public void onEvent(int viewId, Object data) {
		// Both buttons end in dismiss and report nothing back, so the dialog only informs.
		switch (viewId) {
		case R.id.dialog_check_shopkeeper_cancel:
			dismiss();
			break;
		case R.id.dialog_check_shopkeeper_sure:
			dismiss();
			break;
		}
	}
}
