/*
 * Shows a centred one-button notice. Tapping OK posts the fixed string "2" through the RxBus under
 * requestCode and closes the dialog. The constructor takes both a plain message and a styled
 * Spannable; a non-empty plain message is shown, and otherwise the span is. disableCancel stops
 * the back key from closing the dialog, so it cannot be closed that way without the post.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class LogoutHintDialog implements OnClickListener {
	private Context context;
	private int requestCode;
	private Dialog dialog;
	private View rootView;
	private TextView messageText;
	private TextView okButton;
	private String message;
	private Spannable messageSpan;
	private String buttonText;

	public LogoutHintDialog(Context context, int requestCode, String message, Spannable messageSpan, String buttonText) {
		this.context = context;
		this.requestCode = requestCode;
		this.message = message;
		this.messageSpan = messageSpan;
		this.buttonText = buttonText;
		initView();
	}

	private void initView() {
		dialog = new Dialog(context);
		rootView = LinearLayout.inflate(context, R.layout.dialog_account_loginout, null);
		messageText = rootView.findViewById(R.id.dialog_message);
		okButton = rootView.findViewById(R.id.dialog_ok);

		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_10, R.color.color_ffffff);

		// A null or empty message falls back to messageSpan, which lets callers pass formatted
		// text by leaving message empty.
		if (StringUtils.isEmpty(message)) {
			messageText.setText(messageSpan);
		} else {
			messageText.setText(message);
		}
		if (!StringUtils.isEmpty(buttonText)) {
			okButton.setText(buttonText);
		}
		okButton.setOnClickListener(this);
	}

	public void disableCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
		}
	}

	public void show() {
		try {
			dialog.setContentView(rootView);
			Window window = dialog.getWindow();

			// Width is screen width minus margin_40 on each side, and height follows the content.
			window.setLayout(SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_40) * 2,
							 LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);

			dialog.show();
		} catch (Throwable e) {
			CrashHandler.getInstance().handleCrash(e, "HintDialog->showDialog()", false);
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
			CrashHandler.getInstance().handleCrash(e, "HintDialog->dismissDialog()", false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok) {
			// The value posted is the constant "2", not anything from this dialog's fields, so
			// receivers on requestCode always get that same string.
			RxBus.getDefault().post(requestCode, "2");
			dismiss();
		}
	}
}
