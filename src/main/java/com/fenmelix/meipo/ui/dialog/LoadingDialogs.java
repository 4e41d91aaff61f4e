package com.fenmelix.meipo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.SystemUtil;

public class LoadingDialogs {

	/**
	 * Builds but does not show a square loading dialog, margin_100 on each side. label is a string
	 * resource id.
	 */
	public static Dialog createLoadingDialog(Activity activity, int label, boolean cancelable) {
		Dialog dialog = new Dialog(activity, R.style.dialogTancStyle);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
		TextView tv = view.findViewById(R.id.dialog_myalert_tv);
		tv.setText(label);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		int offset = SystemUtil.getDimenPixelOffset(R.dimen.margin_100);
		window.setLayout(offset, offset);
		window.setGravity(Gravity.CENTER);
		// The flag goes to setCancelable and controls whether the dialog can be cancelled at all,
		// by the back key as well as by a touch outside it.
		dialog.setCancelable(cancelable);
		return dialog;
	}

}
