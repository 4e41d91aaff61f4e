/*
 * Collects a Taobao buyer account, real name, Alipay account, a numeric value, a phone number and
 * one or more screenshots, then uploads them together in one request. The screenshot grid is
 * backed by imageList, which starts with a single empty placeholder; the code treats the last
 * entry as the "add" tile and inserts picked photos in front of it. Photo picking,
 * storage-permission outcomes and dialog answers come back through RxBus codes 203, 215, 212 and
 * 218. That is why the activity registers in setupViews and unregisters in onDestroy.
 * TakePhotoHelper needs this activity's create, result, permission and save-state callbacks
 * forwarded to it.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.AddTaoBaoRequest;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.InputUtil;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.album.AlbumManager;
import com.fenmelix.meipo.album.ResultCallback;
import com.fenmelix.meipo.ui.adapter.EvaluateAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.UploadPhotoDialog;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.TakePhotoHelper;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 绑定淘宝-页面
 */
public class AddTaoBaoActivity2 extends BaseRequestActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_taobao;
    }

    PublicTitle titleBar;
    TextView hintView;
    PublicTitleEdit accountLayout, nameLayout, alipayLayout, taoqizhiLayout, mobileLayout;
    TextView saveView, sampleView;
    GloriousRecyclerView screenshotList;
    EvaluateAdapter screenshotAdapter;
    /**
     * Created in initViews and fed the activity's lifecycle callbacks below; it performs the
     * camera and gallery picks.
     */
    TakePhotoHelper photoHelper;

    /**
     * Grid contents: picked photos first, then the trailing placeholder tile; its size minus one
     * is the real photo count.
     */
    List<TImage> imageList = new ArrayList<>();

    MyTextView submitButton;

    AddTaoBaoRequest addRequest;
    /**
     * Compared against the tag passed to onSuccess, so only this screen's add request counts as a
     * success.
     */
    String requestTag = "addTaoBao";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_add_taobao_title);
        hintView = findViewById(R.id.activity_add_taobao_hint);
        accountLayout = findViewById(R.id.activity_add_taobao_account);
        nameLayout = findViewById(R.id.activity_add_taobao_name);
        alipayLayout = findViewById(R.id.activity_add_taobao_alipay);
        taoqizhiLayout = findViewById(R.id.activity_add_taobao_taoqizhi);
        mobileLayout = findViewById(R.id.activity_add_taobao_mobile);
        saveView = findViewById(R.id.activity_add_taobao_save);
        sampleView = findViewById(R.id.activity_add_taobao_sample);
        screenshotList = findViewById(R.id.activity_add_taobao_screenshot_rv);
        submitButton = findViewById(R.id.public_btn_tv);
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // Request code 218 matches the RxBus code that getPhotoSuc and getPhotoFaile subscribe to.
        photoHelper.setRequestCode(218);
    }

    @Override
    public void setupViews() {
        // Registration makes the @RxSubscribe methods below receive events; it is undone in
        // onDestroy.
        RxBus.getDefault().register(this);

        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.add_taobao_title));

        //界面风格处理
        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880,
                R.dimen.margin_4, R.color.color_fcf0dd);


        accountLayout.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        accountLayout.setLeftTvText(getString(R.string.add_taobao_layout1));
        accountLayout.setRrightEtHint(getString(R.string.add_taobao_layout1_hint));

        nameLayout.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        nameLayout.setLeftTvText(getString(R.string.add_taobao_layout2));
        nameLayout.setRrightEtHint(getString(R.string.add_taobao_layout2_hint));

        alipayLayout.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        alipayLayout.setLeftTvText(getString(R.string.add_taobao_layout3));
        alipayLayout.setRrightEtHint(getString(R.string.add_taobao_layout3_hint));

        taoqizhiLayout.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        taoqizhiLayout.setLeftTvText(getString(R.string.add_taobao_layout4));
        taoqizhiLayout.setRrightEtHint(getString(R.string.add_taobao_layout4_hint));

        // The layout is shared with AddTaoBaoActivity, which has no alipay and mobile rows.
        alipayLayout.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.VISIBLE);
        mobileLayout.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        mobileLayout.setLeftTvText(getString(R.string.add_taobao_layout5));
        mobileLayout.setRrightEtHint(getString(R.string.add_taobao_layout5_hint));

        ViewStyleUtils.applyStyle(saveView, R.dimen.margin_1, R.color.color_ec333c,
                0, 0);

        //姓名输入框
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // If any character of the inserted text fails isValidNameChar, none of it is kept:
                // returning "" replaces the insertion with nothing, while null accepts it as
                // typed. So a pasted string with one bad character is dropped whole.
                for (int i = start; i < end; i++) {
                    if (!StringUtils.isValidNameChar(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // Name field: the character filter above plus a hard cap of 8 characters.
        nameLayout.getRightEt().setFilters(new InputFilter[]{inputFilter,
                new InputFilter.LengthFilter(8)});

        // Both numeric fields share the allowed-character set from edit_digits3 and differ only in
        // the second argument, 4 versus 11.
        char[] acceptedChars = getString(R.string.edit_digits3).toCharArray();
        //淘气值输入框
        InputUtil.setNumericInputFilter(taoqizhiLayout.getRightEt(), 4, acceptedChars, 2, false);
        //手机
        InputUtil.setNumericInputFilter(mobileLayout.getRightEt(), 11, acceptedChars, 2, false);

        screenshotList.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        screenshotList.setLayoutManager(gridLayoutManager);
        OrientedDividerDecoration dividerDecoration = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_GRID,
                SystemUtil.getDimenPixelOffset(R.dimen.margin_7), UiUtils.getColor(R.color.color_ffffff));
        screenshotList.addItemDecoration(dividerDecoration);
        // Width of one cell: the screen width minus the three gaps between four columns, split
        // four ways. For example, 1080 px with a 20 px gap gives (1080 − 60) / 4 = 255 px.
        int itemWidth = (SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_7) * 3) / 4;
        screenshotAdapter = new EvaluateAdapter(this, itemWidth, this);
        screenshotList.setAdapter(screenshotAdapter);
        // The empty-path placeholder is the add tile; submit excludes it from the photo count and
        // the upload.
        imageList.add(TImage.of("", TImage.FromType.OTHER));
        screenshotAdapter.setImages(imageList);
        screenshotList.notifyDataChanged();
        ViewStyleUtils.applyStyle(submitButton, 0, 0,
                R.dimen.margin_5, R.color.color_ec333b);
        submitButton.setText(R.string.withdrawal_sub);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(saveView, this);
        ClickBinder.bindSlowClick(sampleView, this);
        ClickBinder.bindSlowClick(submitButton, this);
    }

    @Override
    public void onEvent(final int eventId, Object data) {
        // Event ids are view ids; for the two grid item ids, data carries the adapter position as
        // a boxed int.
        switch (eventId) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.activity_add_taobao_save:
                // Saving the sample images needs storage write access; the outcome is handled by
                // writeExternalStorage, which subscribes to code 215.
                PermissionHelper.requestPermissions(this, 215, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.activity_add_taobao_sample:
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("title", getString(R.string.add_taobao_hint_title));
                it.putExtra("url", YueKeApplication.getSystemConfig().getBuyerUrl());
                startActivity(it);
                break;
            case R.id.item_evaluate_iv:
                int position = (int) data;
                // Only the last cell, the placeholder, opens the picker dialog; taps on real
                // photos do nothing here. The dialog's choice comes back on code 203 to
                // takeResult.
                if (position == imageList.size() - 1) {
                    //添加图片
                    new UploadPhotoDialog(this, 203, false,
                            true).show();
                }
                break;
            case R.id.item_evaluate_cancel_iv:
                position = (int) data;
                // Removes by index, then redraws the grid.
                imageList.remove(position);
                screenshotList.notifyDataChanged();
                break;
            case R.id.public_btn_tv:
                // Fields are checked top to bottom; the first empty one shows its own hint and
                // stops submission.
                String taobao = accountLayout.getRightEt().getText().toString().trim();
                if (StringUtils.isEmpty(taobao)) {
                    showToast(R.string.add_taobao_layout1_hint);
                    return;
                }
                String name = nameLayout.getRightEt().getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    showToast(R.string.add_taobao_layout2_hint);
                    return;
                }
                String alipay = alipayLayout.getRightEt().getText().toString().trim();
                if (StringUtils.isEmpty(alipay)) {
                    showToast(R.string.add_taobao_layout3_hint);
                    return;
                }
                String taoqz = taoqizhiLayout.getRightEt().getText().toString().trim();
                if (StringUtils.isEmpty(taoqz)) {
                    showToast(R.string.add_taobao_layout4_hint);
                    return;
                }
                String mobile = mobileLayout.getRightEt().getText().toString().trim();
                if (StringUtils.isEmpty(mobile)) {
                    showToast(R.string.add_taobao_layout5_hint);
                    return;
                }
                // A size of 1 means only the placeholder is present, so no screenshot has been
                // chosen.
                if (imageList == null || imageList.isEmpty() || imageList.size() == 1) {
                    showToast(R.string.add_taobao_sub_hint);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("buyer", taobao);
                params.put("realname", name);
                params.put("alipay", alipay);
                params.put("taoqizhi", taoqz);
                params.put("phone", mobile);
                Map<String, File> imgMaps = new HashMap<>();
                // Minus one skips the trailing placeholder; three photos give the keys file1,
                // file2 and file3.
                int imageCount = imageList.size() - 1;
                for (int i = 0; i < imageCount; i++) {
                    TImage t = imageList.get(i);
                    String key = "file" + Integer.toString(i + 1);
                    String file = t.getOriginalPath();
                    // Falls back to the compressed path when the original path is empty.
                    if (StringUtils.isEmpty(file)) {
                        file = t.getCompressPath();
                    }
                    imgMaps.put(key, new File(file));
                }
                // The request object is created on the first submit and reused afterwards.
                if (addRequest == null) {
                    addRequest = new AddTaoBaoRequest(requestTag, this);
                }
                addRequest.submit(false, params, imgMaps, true);
                break;
        }
    }


    @Override
    public void onStart(String tag) {
        showLoading(R.string.subing_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String errorMessage) {
        // Callbacks that arrive while the screen is closing are ignored. Errors are shown whatever
        // the tag.
        if (isFinishing()) {
            return;
        }
        showToast(errorMessage);
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        if (isFinishing()) {
            return;
        }
        // Posts code 216 so other subscribers can react to the new binding, then closes the
        // screen.
        if (TextUtils.equals(this.requestTag, requestTag)) {
            showToast(R.string.sub_suc);
            RxBus.getDefault().post(216, "");
            finish();
        }
    }

    @RxSubscribe(code = 215, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String permission) {
        // "1" is the granted value here. Anything else shows a dialog whose settings button
        // carries the key "2".
        if ("1".equals(permission)) {
            // Saves the three bundled sample images to the album. The toast follows the success
            // flag.
            AlbumManager.saveResourceImages(Observable.just(R.mipmap.taobao_info, R.mipmap.alipay_home, R.mipmap.alipay_account),
                    new ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (!isFinishing()) {
                                showToast(success ? R.string.save_hint : R.string.file_save_fail);
                            }
                        }
                    });
        } else {
            // The dialog's answer arrives on code 212 in storageFaile.
            showDialog(212,
                    getString(R.string.main_write_fail),
                    getString(R.string.dialog_cancel),
                    getString(R.string.setting),
                    "2", true);
        }
    }

    @RxSubscribe(code = 212, observeOnThread = EventThread.MAIN)
    public void storageFaile(String event) {
        // Only the "2" answer, the settings button's key set above, opens the app settings.
        if (TextUtils.equals("2", event)) {
            UiUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void takeResult(int code) {
        // Each call builds a new timestamped file in a temp folder on external storage, creating
        // the folder first; its Uri is the camera's output target.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are applied before either pick mode starts.
        photoHelper.enableCompress(200);
        photoHelper.configureOptions();
        // Code 0 takes one camera shot into imageUri, and code 1 picks up to 6 from the gallery.
        // Any other code starts nothing.
        if (code == 0) {
            photoHelper.pickFromCamera(imageUri);
        } else if (code == 1) {
            photoHelper.pickMultiple(6);
        }
    }

    @RxSubscribe(code = 218, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        for (int i = 0; i < result.getImages().size(); i++) {
            // Inserting at size() − 1 keeps the placeholder last. For example, [a, +] plus b and c
            // becomes [a, b, +] and then [a, b, c, +].
            imageList.add(imageList.size() - 1, result.getImages().get(i));
        }
        DebugLog.log("mList==========" + imageList.size());
        screenshotAdapter.setImages(imageList);
        screenshotList.notifyDataChanged();
    }

    @RxSubscribe(code = 218, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 添加图片
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper saves its own pick state alongside the activity's.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Gives the helper the outcome of permission requests it made for camera or gallery
        // access.
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in setupViews, so the bus no longer calls into this
        // finished activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
