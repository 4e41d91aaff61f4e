/*
 * Presents a bottom sheet of five fixed cancellation reasons as a single-choice list and posts the
 * chosen reason's text through the RxBus when sure is tapped. selectedOption and reason are shared
 * state kept as a pair: initView seeds both with the first row, and selectOption changes them
 * while moving the check icon from the old row to the new one. onEvent routes every click. The
 * five rows go to selectOption, cancel goes to dismiss, and sure posts the reason and then
 * dismisses.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class CancelOrderDialog implements EventCallback {
	/**
	 * Number of the checked row, 1 to 5. The row with this number is the one drawing
	 * icon_choose_pre on its right.
	 */
	int selectedOption = 1;
	/**
	 * Text that sure posts. It is read from string resources each time the selection changes, so
	 * it matches the checked row in the current locale.
	 */
	String reason;
	private Context context;
	int requestCode;
	private Dialog dialog;
	private View rootView;
	private TextView option1;
	private TextView option2;
	private TextView option3;
	private TextView option4;
	private TextView option5;
	private TextView cancelButton;
	private TextView sureButton;

	public CancelOrderDialog(Context context, int requestCode) {
		this.context = context;
		this.requestCode = requestCode;
		initView();
	}

	private void initView() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_cancel_order, null);

		option1 = rootView.findViewById(R.id.dialog_cancel_order_tv1);
		option2 = rootView.findViewById(R.id.dialog_cancel_order_tv2);
		option3 = rootView.findViewById(R.id.dialog_cancel_order_tv3);
		option4 = rootView.findViewById(R.id.dialog_cancel_order_tv4);
		option5 = rootView.findViewById(R.id.dialog_cancel_order_tv5);

		cancelButton = rootView.findViewById(R.id.dialog_cancel_order_cancel);
		sureButton = rootView.findViewById(R.id.dialog_cancel_order_sure);

		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);

		option1.setText(R.string.cancel_order_text1);
		option2.setText(R.string.cancel_order_text2);
		option3.setText(R.string.cancel_order_text3);
		option4.setText(R.string.cancel_order_text4);
		option5.setText(R.string.cancel_order_text5);

		// Seeds row 1 as checked so that tapping sure without choosing still posts a reason. The
		// icon and the text are set together so that the visible check and the posted value agree.
		selectedOption = 1;
		reason = context.getString(R.string.cancel_order_text1);
		option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_pre, 0);

		ClickBinder.bindSlowClick(option1, this);
		ClickBinder.bindSlowClick(option2, this);
		ClickBinder.bindSlowClick(option3, this);
		ClickBinder.bindSlowClick(option4, this);
		ClickBinder.bindSlowClick(option5, this);
		ClickBinder.bindSlowClick(cancelButton, this);
		ClickBinder.bindSlowClick(sureButton, this);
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
			// Full width and content height, pinned to the bottom edge, so the list appears as a
			// sheet along the bottom of the screen.
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
			dialog.show();
		} catch (Throwable e) {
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
	public void onEvent(final int id, final Object obj) {

		if (id == R.id.dialog_cancel_order_tv1) {
			selectOption(1);
		} else if (id == R.id.dialog_cancel_order_tv2) {
			selectOption(2);
		} else if (id == R.id.dialog_cancel_order_tv3) {
			selectOption(3);
		} else if (id == R.id.dialog_cancel_order_tv4) {
			selectOption(4);
		} else if (id == R.id.dialog_cancel_order_tv5) {
			selectOption(5);
		}else if (id == R.id.dialog_cancel_order_cancel) {
			dismiss();
		}else if (id == R.id.dialog_cancel_order_sure) {
			// No validation is needed before posting because reason has held a row's text since
			// construction.
			RxBus.getDefault().post(requestCode, reason);
			dismiss();
		}

	}

	/**
	 * Moves the check in two passes. First the old row is reset to icon_choose_nor. Then
	 * selectedOption is updated, and the new row gets icon_choose_pre and its reason string. For
	 * example, with row 1 checked, tapping row 3 clears row 1 and sets selectedOption to 3 and
	 * reason to cancel_order_text3.
	 */
	private void selectOption(int option) {
		// Tapping the row that is already checked changes nothing.
		if (selectedOption == option) {
			return;
		}
		if(selectedOption ==1){
			option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_nor, 0);
		}else if(selectedOption ==2){
			option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_nor, 0);
		}else if(selectedOption ==3){
			option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_nor, 0);
		}else if(selectedOption ==4){
			option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_nor, 0);
		}else if(selectedOption ==5){
			option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_nor, 0);
		}
		// The old row must be cleared before this assignment, because afterwards selectedOption no
		// longer names it.
		selectedOption = option;
		if(selectedOption ==1){
			option1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_pre, 0);
			reason = context.getString(R.string.cancel_order_text1);
		}else if(selectedOption ==2){
			option2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_pre, 0);
			reason = context.getString(R.string.cancel_order_text2);
		}else if(selectedOption ==3){
			option3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_pre, 0);
			reason = context.getString(R.string.cancel_order_text3);
		}else if(selectedOption ==4){
			option4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_pre, 0);
			reason = context.getString(R.string.cancel_order_text4);
		}else if(selectedOption ==5){
			option5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_choose_pre, 0);
			reason = context.getString(R.string.cancel_order_text5);
		}
	}
}
