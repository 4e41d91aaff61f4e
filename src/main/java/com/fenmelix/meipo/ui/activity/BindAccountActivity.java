/*
 * Collects an account name, a sex, an age option and at least two screenshots for one of two
 * platforms, and submits them as form fields plus files through AddTaoBaoRequest. The intent extra
 * "type" selects the platform (3 or anything else), and an optional serialized TaoBao prefills the
 * form, locks the account field and makes the request's first argument true. Picked images are
 * kept in imageList ahead of a placeholder cell that opens the photo picker; picker choices and
 * results come back as RxBus events with codes 203 and 218 through TakePhotoHelper. On success it
 * posts code 216 so the authorization list reloads, then finishes.
 */
package com.fenmelix.meipo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.album.AlbumManager;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.album.ResultCallback;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.AddTaoBaoRequest;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.adapter.BankNameAdapter;
import com.fenmelix.meipo.ui.adapter.EvaluateAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.RecycleViewDialog;
import com.fenmelix.meipo.ui.dialog.UploadPhotoDialog;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.ui.view.TakePhotoHelper;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 功能:拼多多、京东账户绑定
 */

public class BindAccountActivity extends BaseRequestActivity{

    PublicTitle titleBar;

    TextView hintView;

    PublicTitleEdit accountEdit;

    PublicTitleText sexText;

    RecycleViewDialog sexDialog;

    PublicTitleText ageText;

    RecycleViewDialog ageDialog;

    TextView screenshotHintView;

    TextView sampleView;

    GloriousRecyclerView screenshotRecyclerView;

    EvaluateAdapter screenshotAdapter;

    /**
     * It must be created with the saved state in initViews and be handed onActivityResult,
     * onSaveInstanceState and onRequestPermissionsResult, which the overrides at the end forward
     * to it.
     */
    TakePhotoHelper takePhotoHelper;
    /**
     * Holds the picked images followed by one empty placeholder TImage added in setupViews; new
     * images are inserted in front of the placeholder, so the number of real images is size() - 1.
     */
    List<TImage> imageList = new ArrayList<TImage>();

    MyTextView submitButton;//提交


    /**
     * Created on the first valid submit and reused for later attempts.
     */
    AddTaoBaoRequest submitRequest;

    /**
     * Compared in onSuccess to recognize the submit result.
     */
    String submitTag = "addTaoBao";

    int platform;//3-拼多多；其他-京东

    TaoBao taoBao;//传入的已有账户

    int sex = 0;//0-未选择；其他-性别选项序号加1

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_add_taobao_title);
        hintView = findViewById(R.id.activity_add_taobao_hint);
        accountEdit = findViewById(R.id.activity_add_taobao_account);
        sexText = findViewById(R.id.activity_add_taobao_sex);
        ageText = findViewById(R.id.activity_add_taobao_age);
        screenshotHintView = findViewById(R.id.activity_add_taobao_screenshot_hint);
        sampleView = findViewById(R.id.activity_add_taobao_sample);
        screenshotRecyclerView = findViewById(R.id.activity_add_taobao_screenshot_rv);
        submitButton = findViewById(R.id.public_btn_tv);

        takePhotoHelper = new TakePhotoHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        // 218 is also the code that the getPhotoSuc and getPhotoFaile subscriptions listen on.
        takePhotoHelper.setRequestCode(218);
    }

    @Override
    public void setupViews() {
        RxBus.getDefault().register(this);

        Intent data = getIntent();
        // A missing "type" extra defaults to 2, which takes the non-3 branches throughout.
        platform = data.getIntExtra("type",2);
        taoBao = (TaoBao) data.getSerializableExtra("taobao");

        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white,0);
        titleBar.setTitleTvColor(R.color.color_ffffff);

        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);

        accountEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));

        if(platform == 3){//拼多多
            titleBar.setTitleTv(getString(R.string.account_pdd));
            hintView.setText(R.string.account_pdd_hint1);
            accountEdit.setLeftTvText(getString(R.string.account_pdd));
            accountEdit.setRrightEtHint(getString(R.string.account_pdd_hint));
            screenshotHintView.setText(R.string.account_pdd_hint2);
        }else {                 //京东
            titleBar.setTitleTv(getString(R.string.account_jd));
            hintView.setText(R.string.account_jd_hint1);
            accountEdit.setLeftTvText(getString(R.string.account_jd));
            accountEdit.setRrightEtHint(getString(R.string.account_jd_hint));
            screenshotHintView.setText(R.string.account_jd_hint2);
        }

        sexText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        sexText.setLeftTextStyle(0,R.color.color_444444);
        sexText.setLeftTvText(getString(R.string.add_taobao_layout8));
        sexText.setRightTextStyle(0,R.color.color_bbbbbb,R.color.color_333333);
        sexText.setRightTvHint(getString(R.string.add_taobao_layout8_hint));

        ageText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        ageText.setLeftTextStyle(0,R.color.color_444444);
        ageText.setLeftTvText(getString(R.string.add_taobao_layout6));
        ageText.setRightTextStyle(0,R.color.color_bbbbbb,R.color.color_333333);
        ageText.setRightTvHint(getString(R.string.add_taobao_layout6_hint));

        // With an existing account the account field is filled and disabled, so only sex, age and
        // screenshots can change; the account is still sent as "buyer".
        if(taoBao != null){
            accountEdit.setRrightEtText(taoBao.getAccount());
            accountEdit.getRightEt().setEnabled(false);

            // Only stored values 1 and 2 get a label; any other value leaves the hint showing, and
            // a stored 0 still blocks submit until the user picks a sex.
            sex = taoBao.getSex();
            if(sex == 1){
                sexText.setRightTvText(getString(R.string.sex1));
            }else if(sex == 2){
                sexText.setRightTvText(getString(R.string.sex2));
            }
            // The stored birthday text is placed in the age field, and submit reads this text back
            // as the "birthday" field.
            ageText.setRightTvText(taoBao.getBirthday());
        }

        screenshotRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        screenshotRecyclerView.setLayoutManager(layoutManager);
        OrientedDividerDecoration divider = new OrientedDividerDecoration(this,OrientedDividerDecoration.MODE_GRID,SystemUtil.getDimenPixelOffset(R.dimen.margin_7), UiUtils.getColor(R.color.color_ffffff));
        screenshotRecyclerView.addItemDecoration(divider);
        // Cell width is the screen width minus three margin_7 gaps, split across four columns; for
        // example a 1080 px screen with 20 px gaps gives (1080 - 60) / 4 = 255 px.
        int width = (SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_7) * 3) / 4;
        screenshotAdapter = new EvaluateAdapter(this,width,this);
        screenshotRecyclerView.setAdapter(screenshotAdapter);
        // The placeholder has an empty path; onEvent treats a tap on the last position as the add
        // button.
        imageList.add(TImage.of("",TImage.FromType.OTHER));
        screenshotAdapter.setImages(imageList);
        screenshotRecyclerView.notifyDataChanged();

        ViewStyleUtils.applyStyle(submitButton,0,0,R.dimen.margin_5,R.color.color_ec333b);
        submitButton.setText(R.string.withdrawal_sub);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(ageText, this);
        ClickBinder.bindSlowClick(sexText, this);
        ClickBinder.bindSlowClick(sampleView, this);
        ClickBinder.bindSlowClick(submitButton, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void onEvent(int viewId, Object data) {
        if (viewId == R.id.public_title_left) {//返回
            finish();
        }else if(viewId == R.id.activity_add_taobao_sex){//性别
            // The dialog and its adapter are built on the first tap and reused afterwards; the
            // item array is final so the click callback can read it.
            if(sexDialog == null){
                final String[] sexItems = getResources().getStringArray(R.array.sex);
                sexDialog = new RecycleViewDialog(this);
                sexDialog.setCompactStyle(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                sexDialog.setLayoutManager(layoutManager);
                BankNameAdapter sexAdapter = new BankNameAdapter(this, new EventCallback() {
                    @Override
                    public void onEvent(int viewId, Object data) {
                        if(sexDialog != null){
                            sexDialog.dismissDialog();
                        }
                        int index = (int)data;
                        // Item index 0 becomes sex 1, which keeps 0 free to mean that nothing has
                        // been chosen.
                        sex = index + 1;
                        sexText.setRightTvText(sexItems[index]);
                    }
                });
                sexDialog.setAdapter(sexAdapter);
                sexAdapter.setNames(sexItems);
                sexDialog.showDialog();
            }else {
                sexDialog.showDialog();
            }
        }else if(viewId == R.id.activity_add_taobao_age){//年龄
            if(ageDialog == null){
                final String[] ageItems = getResources().getStringArray(R.array.age);
                ageDialog = new RecycleViewDialog(this);
                ageDialog.setCompactStyle(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                ageDialog.setLayoutManager(layoutManager);
                BankNameAdapter ageAdapter = new BankNameAdapter(this, new EventCallback() {
                    @Override
                    public void onEvent(int viewId, Object data) {
                        if(ageDialog != null){
                            ageDialog.dismissDialog();
                        }
                        int index = (int)data;
                        // Only the label is stored; submit sends this displayed text as the
                        // birthday.
                        ageText.setRightTvText(ageItems[index]);
                    }
                });
                ageDialog.setAdapter(ageAdapter);
                ageAdapter.setNames(ageItems);
                ageDialog.updateHeight();
                ageDialog.showDialog();
            }else {
                ageDialog.showDialog();
            }
        }else if(viewId == R.id.activity_add_taobao_save){//保存图片
            // The permission result comes back on RxBus code 215, which writeExternalStorage
            // handles.
            PermissionHelper.requestPermissions(this,215,new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }else if(viewId == R.id.activity_add_taobao_sample){//教程
            Intent webView = new Intent(this,WebViewActivity.class);
            webView.putExtra("title",getString(R.string.account_hint4));
            if(platform == 3){//拼多多
                // The tutorial page is built from the base URL in the application configuration
                // and differs by platform.
                webView.putExtra("url",YueKeApplication.getAesKey().getBaseUrl() + "index/index/detail/id/162.html");
            }else {//京东
                webView.putExtra("url",YueKeApplication.getAesKey().getBaseUrl() + "index/index/detail/id/161.html");
            }
            startActivity(webView);
        }else if(viewId == R.id.item_evaluate_iv){//添加图片
            int position = (int) data;
            // Only the last cell, the placeholder, opens the upload dialog; taps on real images do
            // nothing here. The dialog's choice returns on code 203 to takeResult.
            if(position == (imageList.size()-1)){
                new UploadPhotoDialog(this,203,false,true).show();
            }
        }else if(viewId == R.id.item_evaluate_cancel_iv){//删除图片
            int index = (int)data;
            // Removes the image at the tapped position from the list that the adapter was given.
            imageList.remove(index);
            screenshotRecyclerView.notifyDataChanged();
        }else if(viewId == R.id.public_btn_tv){//提交
            // Checks run in order (account, sex, age text, screenshots), and the first failure
            // shows its own toast and stops the submit.
            String account = accountEdit.getRightEt().getText().toString().trim();
            if(StringUtils.isEmpty(account)){
                showToast(R.string.add_taobao_layout1_hint);
                return;
            }
            if(sex == 0){
                showToast(R.string.add_taobao_layout8_hint);
                return;
            }
            String birth = ageText.getRightTv().getText().toString().trim();
            if(StringUtils.isEmpty(birth)){
                showToast(R.string.add_taobao_layout6_hint);
                return;
            }
            // The count includes the placeholder: 1 means no screenshots, 2 means only one, and 3
            // or more (at least two screenshots) lets the submit continue.
            int count = imageList.size();
            if(count == 1){
                showToast(R.string.add_taobao_sub_hint);
                return;
            }else if(count < 3){
                showToast(R.string.add_taobao_sub_hint2);
                return;
            }
            Map<String,String> fields = new HashMap<>();
            fields.put("buyer",account);
            fields.put("birthday",birth);
            fields.put("platform",Integer.toString(platform));
            fields.put("sex",Integer.toString(sex));

            Map<String,File> files = new HashMap<>();
            // The loop stops before the placeholder and numbers the keys from 1; with three images
            // plus the placeholder, count is 4 and the keys are file1, file2 and file3.
            for(int i = 0;i<(count - 1);i++){
                TImage image = imageList.get(i);
                String key = "file";
                key += Integer.toString(i + 1);
                String imagePath = image.getOriginalPath();
                // Falls back to the compressed path when the original path is empty.
                if(StringUtils.isEmpty(imagePath)){
                    imagePath = image.getCompressPath();
                }

                File file = new File(imagePath);
                files.put(key,file);
            }

            if(submitRequest == null){
                submitRequest = new AddTaoBaoRequest(submitTag,this);
            }

            // The first argument is true when an existing account was passed in and false when a
            // new one is being added.
            if(taoBao != null){
                submitRequest.submit(true,fields,files,true);
            }else {
                submitRequest.submit(false,fields,files,true);
            }
        }
    }

    @Override
    public void onStart(String tag) {
        showLoading(R.string.subing_hint,true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag,String errorCode, String errorMsg) {
        if(!isFinishing()) showToast(errorMsg);
    }

    @Override
    public void onSuccess(String tag,Object o) {
        if(isFinishing()) return;

        if(TextUtils.equals(submitTag,tag)){//账户添加成功
            showToast(R.string.sub_suc);
            // Code 216 makes AuthorizeTaoBaoActivity reload its list before this screen closes.
            RxBus.getDefault().post(216,"");
            finish();
        }
    }

    @RxSubscribe(code = 215,observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String isSuc){
        // "1" means the permission was granted; the three bundled images are then saved, and the
        // result toast is skipped if the activity is finishing.
        if("1".equals(isSuc)){
            AlbumManager.saveResourceImages(Observable.just(R.mipmap.taobao_info,R.mipmap.alipay_home,R.mipmap.alipay_account), new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if(!isFinishing()) showToast(success ? R.string.save_hint : R.string.file_save_fail);
                }
            });
        }else {
            // The dialog reports on code 212; storageFaile opens the app settings when the choice
            // it receives equals "2".
            showDialog(212,getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.setting), "2", true);
        }
    }

    @RxSubscribe(code = 212,observeOnThread = EventThread.MAIN)
    public void storageFaile(String choice) {
        if(TextUtils.equals("2",choice)){
            UiUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 203,observeOnThread = EventThread.MAIN)
    public void takeResult(int position){
        // A file named after the current time in milliseconds under a temp folder on external
        // storage receives the camera shot; its parent folder is created first if it does not
        // exist.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are applied before every pick, whichever source is used.
        takePhotoHelper.enableCompress(300);
        takePhotoHelper.configureOptions();
        // Choice 0 is the camera and 1 is the album with up to six images; any other value does
        // nothing.
        if(position == 0){//调用相机阶段
            takePhotoHelper.pickFromCamera(imageUri);
        }else if(position == 1){//相册
            takePhotoHelper.pickMultiple(6);
        }
    }

    @RxSubscribe(code = 218,observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result){
        for(int i = 0;i < result.getImages().size();i++){
            // Each image goes in at size() - 1, just before the placeholder, keeping pick order:
            // [A, P] plus B and C becomes [A, B, C, P].
            imageList.add(imageList.size() - 1,result.getImages().get(i));
        }
        screenshotAdapter.setImages(imageList);
        screenshotRecyclerView.notifyDataChanged();
    }

    @RxSubscribe(code = 218,observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg){
        ToastUtils.show(msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the helper can complete a camera or album pick.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the helper write its own state into the same bundle.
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
        RxBus.getDefault().unregister(this);

        super.onDestroy();
    }

}
