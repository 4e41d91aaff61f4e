/*
 * Collects a real-name verification: a name, an identity number, a server-issued random code, an
 * identity-card front photo and a personal photo, all submitted in one request. The random code is
 * fetched as soon as the views are set up, and submit is refused until it has arrived. Each photo
 * travels through a chain of RxBus events: tap, crop size, camera-or-gallery dialog, picker
 * result, File, decoded bitmap. The bitmap lands in the slot recorded by photoType. On success,
 * the logged-in user's in-memory and cached details are marked verified and the screen closes.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.constant.IntPair;
import com.fenmelix.meipo.bean.RealnameCode;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.RandomCodeRequest;
import com.fenmelix.meipo.request.RealNameRequest;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.UploadPhotoDialog;
import com.fenmelix.meipo.ui.view.IdCardView;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.TakePhotoHelper;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.devio.takephoto.model.TResult;

public class RealNameAuthActivity extends BaseRequestActivity {
	PublicTitle titleBar;
	TextView hintText;
	MyTextView submitButton;
	PublicTitleEdit nameEdit, identityEdit;
	TextView randomText;
	ImageView sampleImage, photoImage;
	IdCardView positiveCard;
	File positiveFile, photoFile;
	/**
	 * Set by requestImage and read when a decoded photo arrives. With the initial 0, no slot is
	 * chosen, so an arriving photo is kept nowhere.
	 */
	int photoType = 0;// 1 身份证正面 3 本人照片
	RandomCodeRequest randomRequest;
	String randomTag = "random";
	TakePhotoHelper takePhotoHelper;
	/**
	 * Passed to the upload dialog. Both photo tap handlers reset it to false before each pick.
	 */
	boolean useCrop = false;
	String authTag = "realNameAuth";
	RealNameRequest realNameRequest;
	/**
	 * realName is kept from the submit tap so onSuccess can store it. realNameCode stays null
	 * until the random code request succeeds.
	 */
	String realName, realNameCode;

	@Override
	public void initViews(Bundle savedInstanceState) {
		titleBar = findViewById(R.id.fragment_realname_auth_title);
		hintText = findViewById(R.id.fragment_realname_auth_hint);
		nameEdit = findViewById(R.id.fragment_realname_auth_name_et);
		identityEdit = findViewById(R.id.fragment_realname_auth_identy_et);
		randomText = findViewById(R.id.fragment_realname_auth_random_tv);
		sampleImage = findViewById(R.id.fragment_realname_auth_sample);
		positiveCard = findViewById(R.id.fragment_realname_auth_positive);
		photoImage = findViewById(R.id.fragment_realname_auth_photo);
		submitButton = findViewById(R.id.public_btn_tv);
		takePhotoHelper = new TakePhotoHelper(this);
		// The helper gets savedInstanceState here, matching onSaveInstanceState below, which
		// stores its state. Its request code 7 equals the RxBus code of the two result handlers
		// further down.
		takePhotoHelper.onCreate(savedInstanceState);
		takePhotoHelper.setRequestCode(7);
	}

	@Override
	public void setupViews() {
		// Registering lets the handlers for codes 7, 8, 11 and 85 receive events. onDestroy
		// unregisters.
		RxBus.getDefault().register(this);

		titleBar.setBackgroundResource(R.mipmap.nav_bg);
		titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
		titleBar.setTitleTvColor(R.color.color_ffffff);
		titleBar.setTitleTv(getString(R.string.safe_setting_realname));

		ViewStyleUtils.applyStyle(hintText, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);

		nameEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
		nameEdit.setLeftTvText(getString(R.string.add_taobao_layout2));
		identityEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
		identityEdit.setLeftTvText(getString(R.string.realname_auth_identity));

		submitButton.setText(R.string.withdrawal_sub);
		ViewStyleUtils.applyStyle(submitButton, 0, 0, R.dimen.margin_4, R.color.color_ec333b);
		randomRequest = new RandomCodeRequest(randomTag, this);
		// Without this code, submit shows a toast and sends nothing.
		randomRequest.request(true);
	}

	@Override
	public void onStart(String requestTag) {
		// Every request, whether random code or submit, shows the same blocking loading dialog,
		// and onComplete dismisses it regardless of tag.
		showLoading(R.string.loading_hint, true);
	}

	@Override
	public void onComplete(String requestTag) {
		dismissLoading();
	}

	@Override
	public void onError(String requestTag, String code, String error) {
		if (!isFinishing()) {
			// Errors from either request only show a toast. A failed random code leaves
			// realNameCode empty, so submit stays blocked.
			showToast(error);
		}
	}

	@Override
	public void onSuccess(String requestTag, Object result) {
		if (!isFinishing()) {
			if (TextUtils.equals(requestTag, authTag)) {
				showToast(R.string.edit_userinfo_title2_hint);
				UserInfo userInfo = YueKeApplication.getUserInfo();
				if (userInfo != null) {
					// The in-memory user and the cache entry for this user id get the same two
					// values: realnameauth 1 and the submitted name.
					userInfo.setRealnameAuth(1);
					userInfo.setRealname(realName);
					YueKeApplication.setUserInfo(userInfo);

					Map<String, Object> userParams = new HashMap<String, Object>();
					userParams.put("realnameauth", 1);
					userParams.put("realname", realName);
					UserInfoCache.getInstance().updateUserInfo(YueKeApplication.getUserInfo().getUserId(), userParams);
				}
				// The screen closes even when no user info is present.
				finish();
			} else if (TextUtils.equals(requestTag, randomTag)) {
				RealnameCode code = (RealnameCode) result;
				// A null result leaves any earlier code and its text untouched.
				if (code != null) {
					realNameCode = code.getRealnameCode();
					randomText.setText(UiUtils.getFormattedString(R.string.realname_auth_random, realNameCode));
				}
			}
		}
	}

	@Override
	public void bindListeners() {
		ClickBinder.bindClick(titleBar.getLeftIv(), this);
		ClickBinder.bindClick(positiveCard, this);
		ClickBinder.bindClick(sampleImage, this);
		ClickBinder.bindClick(photoImage, this);
		ClickBinder.bindClick(submitButton, this);
	}

	@Override
	public void onEvent(int eventId, Object data) {
		if (eventId == R.id.public_title_left) {
			finish();
		} else if (eventId == R.id.fragment_realname_auth_positive) {
			// Slot 1 is the identity-card front. Slot 3, below, is the personal photo.
			useCrop = false;
			requestImage(1);
		} else if (eventId == R.id.fragment_realname_auth_sample) {
			Intent intent = new Intent(this, TouchImageViewActivity.class);
			intent.putExtra("isLocal", true);
			intent.putExtra("resId", R.mipmap.realname_icon);
			startActivity(intent);
		} else if (eventId == R.id.fragment_realname_auth_photo) {
			useCrop = false;
			requestImage(3);
		} else if (eventId == R.id.public_btn_tv) {
			// 提交认证
			realName = nameEdit.getRightEt().getText().toString().trim();
			// Checks run in the order name, identity, random code, front photo, personal photo.
			// The first one missing shows its toast and nothing is sent.
			if (StringUtils.isEmpty(realName)) {
				ToastUtils.show(R.string.edit_userinfo_name_hint);
				return;
			}

			String identity = identityEdit.getRightEt().getText().toString().trim();
			if (StringUtils.isEmpty(identity)) {
				ToastUtils.show(R.string.realname_auth_identity_hint);
				return;
			}

			if (StringUtils.isEmpty(realNameCode)) {
				ToastUtils.show(R.string.random_faile_hint);
				return;
			}

			if (positiveFile == null) {
				ToastUtils.show(R.string.edit_userinfo_identy_positive);
				return;
			}

			if (photoFile == null) {
				ToastUtils.show(R.string.realname_auth_photo_hint1);
				return;
			}

			// Created on first submit and reused. The argument between the front photo and the
			// personal photo is passed as null.
			if (realNameRequest == null) {
				realNameRequest = new RealNameRequest(authTag, this);
			}
			realNameRequest.request(realName, realNameCode, identity, positiveFile, null, photoFile);
		}
	}

	private void requestImage(int type) {
		photoType = type;
		IntPair pair = new IntPair();
		// The crop size copies the on-screen size of the view that will show the photo. With
		// photoImage measured at 300 by 400 pixels, type 3 posts the pair (300, 400). Any other
		// type uses the identity card's size.
		if (type == 3) {
			pair.setFirst(photoImage.getWidth());
			pair.setSecond(photoImage.getHeight());
		} else {
			pair.setFirst(positiveCard.getWidth());
			pair.setSecond(positiveCard.getHeight());
		}
		// Code 11 is handled by imgWidthHeight in this activity, which applies the size and opens
		// the picker.
		RxBus.getDefault().post(11, pair);
	}

	@RxSubscribe(code = 8, observeOnThread = EventThread.MAIN)
	public void getPhotoSuc(File file) {
		// Any exception while reading or decoding is swallowed, so the slot keeps its previous
		// file and preview. The stream is closed either way.
		try (FileInputStream in = new FileInputStream(file)) {
			Bitmap bmp = BitmapFactory.decodeStream(in);
			DebugLog.log("positiveImg=============" + bmp.getWidth() + ":::" + bmp.getHeight());
			// photoType chooses which file field and which preview receive the result.
			if (photoType == 1) {
				positiveFile = file;
				positiveCard.setBitmap(bmp);
			} else if (photoType == 3) {
				photoFile = file;
				photoImage.setImageBitmap(bmp);
			}
		} catch (Exception e) {
		}
	}

	@RxSubscribe(code = 11, observeOnThread = EventThread.MAIN)
	public void imgWidthHeight(IntPair pair) {
		// The crop size is set before the picker opens, because the dialog's choice triggers the
		// actual pick in takeResult.
		takePhotoHelper.setCropSize(pair.getFirst(), pair.getSecond());
		takePhotoHelper.setAspectFixed(true);
		openPhotoPicker();
	}

	@RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
	public void getPhotoSuc(TResult result) {
		DebugLog.log("tResult=======" + result.getImage().getCompressPath());
		// Only the compressed path is used. It is posted again as code 8, so getPhotoSuc(File)
		// decodes it.
		RxBus.getDefault().post(8, new File(result.getImage().getCompressPath()));
	}

	@RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
	public void getPhotoFaile(String msg) {
		ToastUtils.show(msg);
	}

	@RxSubscribe(code = 85, observeOnThread = EventThread.MAIN)
	public void takeResult(int type) {
		// Each capture gets a new file in a temp folder on external storage, named by the current
		// time in milliseconds. The folder is created when missing.
		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();

		Uri imageUri = Uri.fromFile(file);
		// Compression and options are applied before every pick, for camera and gallery alike.
		takePhotoHelper.enableCompress(300);
		takePhotoHelper.configureOptions();
		// Type 0 captures into imageUri and type 1 picks a single gallery image. Any other value
		// does nothing.
		if (type == 0) {
			takePhotoHelper.pickFromCamera(imageUri);
		} else if (type == 1) {
			takePhotoHelper.pickMultiple(1);
		}

	}

	private void openPhotoPicker() {
		// 85 is the code takeResult subscribes to, so the dialog's choice arrives there.
		new UploadPhotoDialog(this, 85, true, useCrop).show();
	}

	@Override
	protected void onDestroy() {
		if (positiveCard != null) {
			positiveCard.detachBitmap();
			positiveCard = null;
		}
		RxBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 将返回结果交给拍照辅助类处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		takePhotoHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the helper's state pairs with takePhotoHelper.onCreate(savedInstanceState) in
		// initViews.
		takePhotoHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// As with onActivityResult, permission results reach the helper before the base class.
		takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_realname_auth;
	}
}
