/*
 * Shows a centered dialog with an order number, a two-colored hint, and cancel and confirm
 * buttons. All views are built and filled in the constructor. Both buttons only dismiss, and
 * onEvent posts no result.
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
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class ModifTaobaoOrderDialog implements EventCallback {
	private TextView orderNoText;
	private TextView hintText;
	private TextView cancelButton;
	private TextView sureButton;

	private Dialog dialog;
	private View rootView;
	String orderNo;
	int requestCode;
	private Context context;

	public ModifTaobaoOrderDialog(Context mContext, String orderNo, int requestCode) {
		context = mContext;
		this.orderNo = orderNo;
		this.requestCode = requestCode;
		initViews();
	}

	private void initViews() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_modif_taobao_order, null);
		orderNoText = rootView.findViewById(R.id.dialog_modif_taobao_order_no);
		hintText = rootView.findViewById(R.id.dialog_modif_taobao_order_hint);
		cancelButton = rootView.findViewById(R.id.dialog_modif_taobao_order_cancel);
		sureButton = rootView.findViewById(R.id.dialog_modif_taobao_order_sure);
		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4,
				R.color.color_ffffff);
		// The order number is shown exactly as passed, with no formatting.
		orderNoText.setText(orderNo);

		// The hint is split at index 6: characters 0 to 5 use color_555555 and the rest use
		// color_2a71e6. A 20-character hint therefore gets 6 characters in the first color and 14
		// in the second. The string needs at least six characters, or setSpan throws.
		String str = context.getString(R.string.modif_taobao_order_hint1);
		Spannable span = new SpannableString(str);
		span.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_555555)), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_2a71e6)), 6, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		hintText.setText(span);

		ClickBinder.bindSlowClick(cancelButton, this);
		ClickBinder.bindSlowClick(sureButton, this);
	}
	
	/**
	 * Stops back-key and outside-touch cancelling; the two buttons still dismiss.
	 */
	public void disableCancel() {
		if (dialog != null) {
			dialog.setCancelable(false);
		}
	}

	public void show() {
		try {
			dialog.setContentView(rootView);
			Window window = dialog.getWindow();
			// The width is the screen width minus margin_30 on each side, with the height
			// following the content.
			window.setLayout(
					SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog.show();
		} catch (Throwable e) {
			// A failure while showing is passed to CrashHandler instead of propagating.
			CrashHandler.getInstance().handleCrash(e, "ModifTaoBaoOrderDialog->showDialog()", false);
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
			CrashHandler.getInstance().handleCrash(e, "ModifTaoBaoOrderDialog->dismissDialog()", false);
		}
	}

	@Override
	public void onEvent(int viewId, Object data) {
		// Cancel and confirm are matched separately, but each one only dismisses.
		if (viewId == R.id.dialog_modif_taobao_order_cancel) {
			dismiss();
		}
		else if (viewId == R.id.dialog_modif_taobao_order_sure) {
			dismiss();
		}
	}
}
