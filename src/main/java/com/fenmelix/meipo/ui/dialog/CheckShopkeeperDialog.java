/*
 * Asks the user to confirm a shopkeeper's name and a title, then posts both as a CheckShopkeeper
 * object through the RxBus. Part of the known name passed to the constructor is masked. Its first
 * character, and for three or more characters its last, are shown as fixed text around an edit
 * field, and the user types only the rest. On sure, onEvent rebuilds the full name as firstChar,
 * then the typed text, then lastChar, so the two fields set in initView must stay unchanged until
 * the post. Other clicks open a help web page, paste clipboard text into the title field, or close
 * the dialog.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.rxcode.CheckShopkeeper;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.activity.WebViewActivity;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class CheckShopkeeperDialog implements EventCallback {
	private Context context;
	private int requestCode;
	private Dialog dialog;
	private View rootView;
	private TextView nameLabel;
	TextView nameHint;
	TextView firstCharText;
	EditText nameEdit;
	TextView lastCharText;
	TextView pasteButton;
	EditText titleEdit;

	private TextView sureButton;
	private TextView cancelButton;
	/**
	 * Start empty, so a name length that sets neither character leaves the fixed views blank and
	 * adds nothing to the rebuilt name.
	 */
	String firstChar = "";
	String lastChar = "";
	String shopkeeperName ;

	public CheckShopkeeperDialog(Context context,String shopkeeperName, int requestCode) {
		this.context = context;
		this.shopkeeperName = shopkeeperName;
		this.requestCode = requestCode;
		initView();
	}

	private void initView() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_check_shopkeeper, null);
		nameLabel = rootView.findViewById(R.id.dialog_check_shopkeeper_name_hint);

		nameHint = rootView.findViewById(R.id.dialog_shopkeeper_name_hint);
		firstCharText = rootView.findViewById(R.id.dialog_check_shopkeeper_name_tv1);
		nameEdit = rootView.findViewById(R.id.dialog_check_shopkeeper_name_edit);
		lastCharText = rootView.findViewById(R.id.dialog_check_shopkeeper_name_tv2);
		titleEdit = rootView.findViewById(R.id.dialog_check_shopkeeper_title_edit);
		pasteButton = rootView.findViewById(R.id.dialog_check_shopkeeper_paste);

		sureButton = rootView.findViewById(R.id.dialog_check_shopkeeper_sure);
		cancelButton = rootView.findViewById(R.id.dialog_check_shopkeeper_cancel);

		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);

		// shopkeeperName must not be null, or this call throws inside the constructor. A length of
		// 0 matches no branch below and leaves the hint text as the layout set it.
		final int length = shopkeeperName.length();

		// One character: nothing is fixed. The whole name goes into the hint, and the user types
		// it in full.
		if(length == 1){
			nameHint.setText(UiUtils.getFormattedString(R.string.edit_shopkeeper_hint1, shopkeeperName));
		} else if (length == 2) {
			firstChar = shopkeeperName.substring(0, 1);
			nameHint.setText(UiUtils.getFormattedString(R.string.edit_shopkeeper_hint1, UiUtils.getFormattedString(R.string.shopkeeper_name1, firstChar)));
		} else if(length >=3){
			firstChar = shopkeeperName.substring(0, 1);
			lastChar = shopkeeperName.substring(length - 1, length);
			nameHint.setText(UiUtils.getFormattedString(R.string.edit_shopkeeper_hint1, UiUtils.getFormattedString(R.string.shopkeeper_name3, firstChar, lastChar)));
		}
		firstCharText.setText(firstChar);
		lastCharText.setText(lastChar);
		ViewStyleUtils.applyStyle(pasteButton, R.dimen.margin_1, R.color.color_ec333c, 0, 0);
		ClickBinder.bindSlowClick(nameLabel, this);
		ClickBinder.bindSlowClick(pasteButton, this);
		ClickBinder.bindSlowClick(sureButton, this);
		ClickBinder.bindSlowClick(cancelButton, this);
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

			// Same sizing as the other centred dialogs: screen width minus margin_30 on each side,
			// with height following the content.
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
			CrashHandler.getInstance().handleCrash(e, "CheckShopkeeperDialog->dismissDialog()", false);
		}
	}

	@Override
	public void onEvent(final int id, final Object obj) {
		// Tapping the name label opens WebViewActivity, passing a title and the shopkeeper URL
		// from the app's system config as extras.
		if (id == R.id.dialog_check_shopkeeper_name_hint) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", context.getString(R.string.check_shopkeeper_title));
			intent.putExtra("url", YueKeApplication.getSystemConfig().getShopkeeperUrl());
			context.startActivity(intent);
		} else if (id == R.id.dialog_check_shopkeeper_cancel) {
			dismiss();
		} else if (id == R.id.dialog_check_shopkeeper_paste) {
			// Replaces whatever the title field holds with the clipboard text rather than
			// appending to it.
			titleEdit.setText(StringUtils.getClipboardText(context));
		} else if (id == R.id.dialog_check_shopkeeper_sure) {
			String name = nameEdit.getText().toString();
			// The name is checked before the title, so when both are empty only the name toast
			// appears.
			if(StringUtils.isEmpty(name)){
				ToastUtils.show(R.string.edit_shopkeeper_hint);
				return;
			}
			String title = titleEdit.getText().toString();
			if(StringUtils.isEmpty(title)){
				ToastUtils.show(R.string.edit_shopkeeper_hint3);
				return;
			}
			// For a three-character original, the user enters the single middle character, and the
			// posted name again has all three.
			StringBuffer nameBuffer = new StringBuffer();
			nameBuffer.append(firstChar);
			nameBuffer.append(name);
			nameBuffer.append(lastChar);
			CheckShopkeeper checkShopkeeper = new CheckShopkeeper();
			checkShopkeeper.setShopkeeper(nameBuffer.toString());
			checkShopkeeper.setTitle(title);
			// Unlike cancel, sure does not dismiss, so the dialog stays open after the post.
			RxBus.getDefault().post(requestCode, checkShopkeeper);
		}
	}

}
