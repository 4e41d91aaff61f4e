/*
 * Screen where the user submits the buyer string from the "taoBaoStr" extra together with one or
 * more screenshots. A tap on the trailing add cell opens UploadPhotoDialog. Its choice arrives in
 * takeResult, and TakePhotoHelper's result then arrives over RxBus in getPhotoSuc or
 * getPhotoFaile. imageList is shared by the grid adapter and the submit step and is kept ending
 * with one placeholder cell. Submission goes through FileUploader, which reports back through
 * onStart, onComplete, onError and onSuccess, keyed by uploadTag.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.album.AlbumManager;
import com.fenmelix.meipo.album.ResultCallback;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.FileUploader;
import com.fenmelix.meipo.ui.adapter.EvaluateAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.UploadPhotoDialog;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.TakePhotoHelper;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 提交淘宝订单号
 *
 */
public class SubTaoBaoOrderActivity extends BaseRequestActivity{

    PublicTitle titleBar;
    TextView hintTv;
    TextView saveTv;
    TextView sampleTv;
    GloriousRecyclerView screenshotRv;
    MyTextView submitTv;

    EvaluateAdapter screenshotAdapter;
    /**
     * Screenshots picked so far, followed by the add-photo placeholder; each change to it is
     * followed by a notify on the grid.
     */
    List<TImage> imageList = new ArrayList<>();
    TakePhotoHelper takePhotoHelper;
    String taoBaoStr;   // 提交的淘宝订单号
    FileUploader uploader;  // 上传文件的
    /**
     * Tag the uploader is created with; onSuccess compares against it before treating a result as
     * this submission.
     */
    String uploadTag = "addTaoBao";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_add_taobao_title);
        hintTv = findViewById(R.id.activity_add_taobao_hint);
        saveTv = findViewById(R.id.activity_add_taobao_save);
        sampleTv = findViewById(R.id.activity_add_taobao_sample);
        screenshotRv = findViewById(R.id.activity_add_taobao_screenshot_rv);
        submitTv = findViewById(R.id.public_btn_tv);
        // The saved state is passed on so the helper can restore what its onSaveInstanceState
        // stored. Request code 218 matches the RxBus code that getPhotoSuc and getPhotoFaile
        // subscribe to.
        takePhotoHelper = new TakePhotoHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        takePhotoHelper.setRequestCode(218);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_taobao_order;
    }

    @Override
    public void setupViews() {
        // Paired with the unregister in onDestroy; the @RxSubscribe methods below only receive
        // events while this instance is registered.
        RxBus.getDefault().register(this);
        taoBaoStr = getIntent().getStringExtra("taoBaoStr");
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.sub_taobao_order_title));

        ViewStyleUtils.applyStyle(hintTv, R.dimen.margin_1, R.color.color_fbc880
                , R.dimen.margin_4, R.color.color_fcf0dd);
        ViewStyleUtils.applyStyle(saveTv, R.dimen.margin_1, R.color.color_ec333c, 0, 0);

        // The hint text embeds the buyer string taken from the intent just above.
        hintTv.setText(UiUtils.getFormattedString(R.string.sub_taobao_order_hint, taoBaoStr));

        screenshotRv.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        screenshotRv.setLayoutManager(layoutManager);
        OrientedDividerDecoration divider = new OrientedDividerDecoration(
                this, OrientedDividerDecoration.MODE_GRID, SystemUtil.getDimenPixelOffset(R.dimen.margin_7), UiUtils.getColor(R.color.color_ffffff));
        screenshotRv.addItemDecoration(divider);
        // Four columns share the screen width minus three margin_7 gaps. For example, a 1080 px
        // screen with 30 px gaps gives (1080 - 90) / 4 = 247 px per cell, with integer division
        // dropping any remainder.
        int itemWidth = (SystemUtil.getScreenWidth() - 3 * SystemUtil.getDimenPixelOffset(R.dimen.margin_7)) / 4;
        screenshotAdapter = new EvaluateAdapter(this, itemWidth, this);
        screenshotRv.setAdapter(screenshotAdapter);

        // 最后一项是添加图片的占位
        imageList.add(TImage.of("", TImage.FromType.OTHER));
        screenshotAdapter.setImages(imageList);
        screenshotRv.notifyDataChanged();

        ViewStyleUtils.applyStyle(submitTv, 0, 0, R.dimen.margin_5, R.color.color_ec333b);
        submitTv.setText(R.string.withdrawal_sub);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(saveTv, this);
        ClickBinder.bindSlowClick(sampleTv, this);
        ClickBinder.bindSlowClick(submitTv, this);
    }

    @Override
    public void onEvent(int eventCode, Object object) {
        if (R.id.public_title_left == eventCode) {
            finish();
            return;
        }
        if (R.id.activity_add_taobao_save == eventCode) {
            // Saving the sample image needs storage permission; request code 215 is the same code
            // writeExternalStorage subscribes to.
            PermissionHelper.requestPermissions(this, 215, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return;
        }
        if (R.id.activity_add_taobao_sample == eventCode) {
            Intent sampleIntent = new Intent(this, WebViewActivity.class);
            sampleIntent.putExtra("title", getString(R.string.add_taobao_hint_title));
            // The sample page address comes from the app-wide system config and is shown in
            // WebViewActivity with the given title.
            sampleIntent.putExtra("url", YueKeApplication.getSystemConfig().getBuyerUrl());
            startActivity(sampleIntent);
            return;
        }
        if (R.id.item_evaluate_iv == eventCode) {
            int position = (int) object;
            // Only the last cell, the placeholder, opens the photo dialog, so taps on real
            // screenshots do nothing here. The dialog's code 203 is the code takeResult subscribes
            // to.
            if (position == imageList.size() - 1) {
                UploadPhotoDialog dialog = new UploadPhotoDialog(this, 203, false, true);
                dialog.show();
            }
            return;
        }
        if (R.id.item_evaluate_cancel_iv == eventCode) {
            int position = (int) object;
            // The event object is the adapter index, cast from Integer, so it indexes imageList
            // directly.
            imageList.remove(position);
            screenshotRv.notifyDataChanged();
            return;
        }
        if (R.id.public_btn_tv == eventCode) {
            // A size of 1 means only the placeholder is present, so at least one real screenshot
            // is required before uploading.
            if (imageList == null || imageList.isEmpty() || imageList.size() == 1) {
                showToast(R.string.add_taobao_sub_hint);
                return;
            }

            // 请求参数
            Map<String, String> params = new HashMap<>();
            params.put("buyer", taoBaoStr);
            // 文件方式传递
            Map<String, File> files = new HashMap<>();
            // Stopping one short leaves out the placeholder. With three screenshots the list has
            // size 4 and fileLength is 3, so the parts are named file1, file2 and file3 in list
            // order.
            int fileLength = imageList.size() - 1;
            for (int i=0; i<fileLength; i++) {
                TImage addImage = imageList.get(i);
                String key = "file" + Integer.toString(i+1);
                String path = addImage.getOriginalPath();
                // Falls back to the compressed path when StringUtils reports the original path
                // empty.
                if (StringUtils.isEmpty(path)) {
                    path = addImage.getCompressPath();
                }
                files.put(key, new File(path));
            }
            // Created on the first submit and reused for later attempts, always with the same tag.
            if (uploader == null) {
                uploader = new FileUploader(uploadTag, this);
            }
            uploader.upload(params, files, true);
            return;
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
    public void onError(String tag, String code, String message) {
        // Callbacks can arrive after the screen has started finishing; they are dropped then.
        if (isFinishing()) {
            return;
        }
        showToast(message);
    }

    @Override
    public void onSuccess(String tag, Object object) {
        if (isFinishing()) {
            return;
        }
        // After a successful upload, RxBus code 216 is posted with an empty string for subscribers
        // elsewhere, and then the screen closes.
        if (TextUtils.equals(uploadTag, tag)) {
            showToast(R.string.sub_suc);
            RxBus.getDefault().post(216,"");
            finish();
        }
    }

    @RxSubscribe(code = 215, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String factor) {
        // A factor of "1" is treated as permission granted: the bundled taobao_order image is
        // saved to the album and the outcome is toasted unless the screen is finishing.
        if ("1".equals(factor)) {
            AlbumManager.saveResourceImages(Observable.just(R.mipmap.taobao_order), new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (isFinishing()) {
                        return;
                    }
                    showToast(success ? R.string.save_hint : R.string.file_save_fail);
                }
            });
        } else {
            // The dialog carries code 212 and factor "2", which are exactly what storageFaile
            // checks before opening the app settings.
            showDialog(212, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.setting), "2", true);
        }
    }

    @RxSubscribe(code = 212, observeOnThread = EventThread.MAIN)
    public void storageFaile(String faileFactor) {
        if (TextUtils.equals("2", faileFactor)) {
            UiUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void takeResult(int takePhotoCode) {
        // A fresh timestamped PNG path under the external storage temp folder is built on each
        // call, and the folder is created if missing. Only the camera branch uses it.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        // Compression and options are set before either pick call, so both branches use them.
        // Codes other than 0 and 1 still set them up but start nothing.
        takePhotoHelper.enableCompress(300);
        takePhotoHelper.configureOptions();
        if (takePhotoCode == 0) {
            // take photo
            takePhotoHelper.pickFromCamera(uri);
        } else if (takePhotoCode == 1) {
            //select photo
            takePhotoHelper.pickMultiple(6);
        }
    }

    @RxSubscribe(code = 218, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        for(int i=0; i<result.getImages().size(); i++) {
            // Each image is inserted just before the placeholder, keeping pick order: [P] with A
            // then B becomes [A, P] and then [A, B, P].
            imageList.add(imageList.size() - 1, result.getImages().get(i));
        }
        screenshotAdapter.setImages(imageList);
        screenshotRv.notifyDataChanged();
    }

    @RxSubscribe(code = 218, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets each result before the base class; permission results and saved state
        // are forwarded the same way below.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        takePhotoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Stops RxBus delivery to this instance, matching the register in setupViews.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
