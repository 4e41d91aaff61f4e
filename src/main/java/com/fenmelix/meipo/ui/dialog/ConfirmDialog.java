/*
 * Shows a centred two-button confirmation and posts one value through the RxBus under requestCode
 * when the chosen button is tapped. postOnCancel decides which button posts; the other only
 * closes. The posted value is whatever setResult stored, or an empty string if nothing was stored,
 * so it is never null. Title and button texts come from the constructor, and empty ones keep the
 * layout defaults.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class ConfirmDialog implements OnClickListener {
	// When set, the result is posted from the cancel button instead of the sure button
	boolean postOnCancel = false;
	/**
	 * Value that the posting button sends. A null here is replaced by an empty string at click
	 * time.
	 */
	Object result = null; 
	private Context context;
	private int requestCode;
	private Dialog dialog;
	private View rootView;
	private TextView hintText;
	private TextView sureButton;
	private TextView cancelButton;
	private String title;
	private String sureText;
	private String cancelText;

	public ConfirmDialog(Context context, int requestCode, String title, String sureText, String cancelText) {
		this.context = context;
		this.requestCode = requestCode;
		this.title = title;
		this.sureText = sureText;
		this.cancelText = cancelText;
		initView();
	}

	private void initView() {
		// Uses the default dialog theme. show makes the window background transparent, so only the
		// white root styled by ViewStyleUtils is visible.
		dialog = new Dialog(context);
		rootView = LinearLayout.inflate(context, R.layout.dialog_base, null);
		hintText = rootView.findViewById(R.id.dialog_base_hint);
		sureButton = rootView.findViewById(R.id.dialog_base_sure);
		cancelButton = rootView.findViewById(R.id.dialog_base_cancel);

		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_10, R.color.color_ffffff);
		ViewStyleUtils.applyStyle(sureButton, R.dimen.margin_1, R.color.color_dcdcdc, 0, 0, 0, R.dimen.margin_10, 0);
		ViewStyleUtils.applyStyle(cancelButton, R.dimen.margin_1, R.color.color_dcdcdc, 0, 0, R.dimen.margin_10, 0, 0);

		if (!StringUtils.isEmpty(title)) {
			hintText.setText(title);
		}
		if (!StringUtils.isEmpty(sureText)) {
			sureButton.setText(sureText);
		}
		if (!StringUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}

		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setPostOnCancel(boolean postOnCancel) {
		this.postOnCancel = postOnCancel;
	}
	
	/**
	 * Restyles cancel as a filled button with white text, overriding the border style set in
	 * initView. For that reason it has to run after the constructor.
	 */
	public void highlightCancel(){
		cancelButton.setTextColor(UiUtils.getColor(R.color.color_ffffff));
		ViewStyleUtils.applyStyle(cancelButton, 0, 0, R.dimen.margin_10, R.color.color_5aa8ff);
	}
	
	public void setResult(Object result) {
		this.result = result;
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
			// Width is screen width minus margin_34 on each side, and height follows the content.
			window.setLayout(
							SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_34)
											* 2,
							LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawableResource(R.color.color_00000000);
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
		switch (v.getId()) {
			case R.id.dialog_base_cancel:
				// Only one branch ever posts: with postOnCancel true only cancel posts, and
				// otherwise only sure does. Both buttons always dismiss afterwards.
				if(postOnCancel){
					if (result == null) {
						result = "";
					}
					RxBus.getDefault().post(requestCode, result);
				}
				dismiss();
				break;
			case R.id.dialog_base_sure:
				if(!postOnCancel){
					if (result == null) {
						result = "";
					}
					RxBus.getDefault().post(requestCode, result);
				}
				dismiss();
				break;
		}
	}
}
