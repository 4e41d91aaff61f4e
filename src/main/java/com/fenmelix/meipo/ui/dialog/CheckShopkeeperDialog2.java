/*
 * Shows a centered dialog with a shopkeeper's avatar and name, a box for a title, and paste,
 * confirm and cancel buttons. The constructor stores its arguments and builds every view at once,
 * so show can be called right away. Button clicks reach onEvent by view id. Confirm reads the
 * title, rejects an empty one with a toast, and otherwise posts a CheckShopkeeper holding the
 * shopkeeper id and title to RxBus under requestCode, then dismisses.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.rxcode.CheckShopkeeper;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class CheckShopkeeperDialog2 implements EventCallback {
	TextView pasteButton;
	private TextView sureButton;
	private TextView cancelButton;
	ImageView avatarImage;
	TextView nameHint;
	EditText titleEdit;

	private Dialog dialog;
	private View rootView;
	/**
	 * The "1" initializer is always replaced by the constructor argument, which is then copied
	 * into each posted CheckShopkeeper.
	 */
	private String shopkeeperId = "1";
	/**
	 * The key passed with the result to RxBus.post, exactly as the caller supplied it.
	 */
	private int requestCode;
	private Context context;
	String avatarUrl;
	String shopkeeperName;

	public CheckShopkeeperDialog2(Context mContext, String shopkeeperId,String avatarUrl,String shopkeeperName,int requestCode) {
		context = mContext;
		this.shopkeeperId = shopkeeperId;
		this.avatarUrl = avatarUrl;
		this.shopkeeperName = shopkeeperName;
		this.requestCode = requestCode;
		// Views are built here rather than in show, so calls like hideCancelButton can change them
		// before the dialog appears.
		initViews();
	}

	private void initViews() {
		dialog = new Dialog(context, R.style.dialogTancStyle);
		rootView = LinearLayout.inflate(context, R.layout.dialog_check_title, null);
		avatarImage = rootView.findViewById(R.id.dialog_check_shopkeeper_image_hint);
		nameHint = rootView.findViewById(R.id.dialog_shopkeeper_name_hint);
		titleEdit = rootView.findViewById(R.id.dialog_check_shopkeeper_title_edit);
		pasteButton = rootView.findViewById(R.id.dialog_check_shopkeeper_paste);
		sureButton = rootView.findViewById(R.id.dialog_check_shopkeeper_sure);
		cancelButton = rootView.findViewById(R.id.dialog_check_shopkeeper_cancel);
		ViewStyleUtils.applyStyle(rootView, 0, 0, R.dimen.margin_4,
				R.color.color_ffffff);
		ImageLoader.getInstance().loadImage(avatarImage, avatarUrl,0);
		// The shopkeeper name is substituted into the shopeer_search format string.
		nameHint.setText(UiUtils.getFormattedString(R.string.shopeer_search, shopkeeperName));
		ViewStyleUtils.applyStyle(pasteButton,
				R.dimen.margin_1, R.color.color_ec333c, 0, 0);
		// All three buttons send their clicks to this object's onEvent, which tells them apart by
		// view id.
		ClickBinder.bindSlowClick(pasteButton, this);
		ClickBinder.bindSlowClick(sureButton, this);
		ClickBinder.bindSlowClick(cancelButton, this);
	}
	
	/**
	 * Stops cancelling by the back key or a touch outside the dialog; a visible cancel button
	 * still dismisses through onEvent.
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
			// Content and window size are set again on every show, so a second show applies the
			// same layout.
			dialog.setContentView(rootView);
			Window window = dialog.getWindow();
			// The width is the screen width minus margin_30 on each side; for example, a 1080 px
			// screen with margin_30 at 90 px gives 1080 - 180 = 900 px, and the height follows the
			// content.
			window.setLayout(
					SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2,
					WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog.show();
		} catch (Throwable e) {
			// Any failure while showing is handed to CrashHandler instead of reaching the caller.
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
		switch (viewId) {
		case R.id.dialog_check_shopkeeper_cancel:
			dismiss();
			break;
		case R.id.dialog_check_shopkeeper_paste:
			// Replaces whatever is in the title box with the clipboard text.
			titleEdit.setText(StringUtils.getClipboardText(context));
			break;
		case R.id.dialog_check_shopkeeper_sure:
			String title = titleEdit.getText().toString();
			// Empty input keeps the dialog open and shows a hint toast, and nothing is posted.
			if (StringUtils.isEmpty(title)) {
				ToastUtils.show(R.string.edit_shopkeeper_hint3);
				return;
			}
			// Reached only with a non-empty title; this object is posted to RxBus under
			// requestCode just below.
			CheckShopkeeper check = new CheckShopkeeper();
			check.setShopkeeper(shopkeeperId);
			check.setTitle(title);

			//验证完毕之后的操作
			RxBus.getDefault().post(requestCode, check);

			// Dismiss follows the post, so each successful confirm closes the dialog.
			dismiss();
			break;
		}
	}
}
