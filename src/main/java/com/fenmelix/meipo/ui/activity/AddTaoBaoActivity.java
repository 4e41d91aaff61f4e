/*
 * Collects an account name, optional profile details and one or more screenshots, and uploads them
 * through AddTaoBaoRequest. setupViews reads an optional TaoBao extra that prefills the form and a
 * system-config flag that, when 1, hides the profile rows so only the account and screenshots are
 * required. Selection dialogs, the photo helper and the storage permission flow report back
 * through onEvent and RxBus subscribers keyed by integer codes (203, 212, 215, 218), all writing
 * into the shared index fields and the images list. The submit branch of onEvent validates that
 * state, builds the form and file maps and starts the request, whose callbacks drive the loading
 * dialog and close the screen on success.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.album.AlbumManager;
import com.fenmelix.meipo.album.ResultCallback;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.TaoBao;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.AddTaoBaoRequest;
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

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class AddTaoBaoActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView hintTv;
    PublicTitleEdit accountEdit;
    PublicTitleEdit nameEdit;
    String realName;
    PublicTitleEdit taoqizhiEdit;
    String taoqizhi;
    PublicTitleText huabeiText;
    RecycleViewDialog huabeiDialog;
    PublicTitleText credibilityText;
    RecycleViewDialog credibilityDialog;
    PublicTitleText sexText;
    RecycleViewDialog sexDialog;
    PublicTitleText ageText;
    String birthday;
    RecycleViewDialog ageDialog;
    TextView saveTv;
    TextView sampleTv;
    GloriousRecyclerView screenshotRv;
    EvaluateAdapter screenshotAdapter;
    TakePhotoHelper takePhotoHelper;
    MyTextView submitTv;

    /**
     * -1 marks huabei and credibility as not yet chosen, and 0 marks sex as not chosen; submit
     * refuses to proceed while any of them keeps that value unless the profile rows are hidden.
     */
    int huabeiIndex = -1, credibilityIndex = -1, sex = 0;
    /**
     * Copied from system config in setupViews; 1 hides the profile rows and skips both their
     * validation and their request parameters.
     */
    int taobaoDetailFlag;
    /**
     * Always ends with one placeholder entry that renders as the add-image cell, so real
     * screenshots are every entry except the last.
     */
    List<TImage> images = new ArrayList<>();
    /**
     * Passed to the request and compared in onSuccess, so only a success for this request closes
     * the screen.
     */
    String requestTag = "addTaoBao";
    /**
     * Non-null when the screen was opened with an existing record; it prefills the form and makes
     * submit pass true as the first argument.
     */
    TaoBao taoBao;
    /**
     * Created on the first submit and reused on later attempts.
     */
    AddTaoBaoRequest submitter;

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_add_taobao_title);
        hintTv = findViewById(R.id.activity_add_taobao_hint);
        accountEdit = findViewById(R.id.activity_add_taobao_account);
        nameEdit = findViewById(R.id.activity_add_taobao_name);
        taoqizhiEdit = findViewById(R.id.activity_add_taobao_taoqizhi);
        huabeiText = findViewById(R.id.activity_add_taobao_huabei);
        credibilityText = findViewById(R.id.activity_add_taobao_credibility);
        sexText = findViewById(R.id.activity_add_taobao_sex);
        ageText = findViewById(R.id.activity_add_taobao_age);
        saveTv = findViewById(R.id.activity_add_taobao_save);
        sampleTv = findViewById(R.id.activity_add_taobao_sample);
        screenshotRv = findViewById(R.id.activity_add_taobao_screenshot_rv);
        submitTv = findViewById(R.id.public_btn_tv);

        takePhotoHelper = new TakePhotoHelper(this);
        // Hands the saved state to the photo helper so it can restore itself, paired with the
        // forwarding in onSaveInstanceState.
        takePhotoHelper.onCreate(savedInstanceState);
        // Photo results are delivered under 218, which is the code the getPhotoSuc and
        // getPhotoFaile subscribers listen on.
        takePhotoHelper.setRequestCode(218);
    }

    @Override
    public void setupViews() {
        // Registering before any dialog or permission request can post means the @RxSubscribe
        // methods below receive every result; onDestroy undoes it.
        RxBus.getDefault().register(this);
        taoBao = (TaoBao) getIntent().getSerializableExtra("taobao");
        taobaoDetailFlag = YueKeApplication.getSystemConfig().getIsTaobaoDetail();
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.add_taobao_title));
        ViewStyleUtils.applyStyle(hintTv, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        accountEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        accountEdit.setLeftTvText(getString(R.string.add_taobao_layout1));
        accountEdit.setRrightEtHint(getString(R.string.add_taobao_layout1_hint));

        // With the flag at 1 only the account field, the sample link and the screenshot grid stay
        // visible.
        if (taobaoDetailFlag == 1){
            nameEdit.setVisibility(View.GONE);
            taoqizhiEdit.setVisibility(View.GONE);
            huabeiText.setVisibility(View.GONE);
            credibilityText.setVisibility(View.GONE);
            sexText.setVisibility(View.GONE);
            ageText.setVisibility(View.GONE);
            sexText.setVisibility(View.GONE);
            sexText.setVisibility(View.GONE);
        }else {
            nameEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
            nameEdit.setLeftTvText(getString(R.string.add_taobao_layout2));
            nameEdit.setRrightEtHint(getString(R.string.add_taobao_layout2_hint));

            taoqizhiEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
            taoqizhiEdit.setLeftTvText(getString(R.string.add_taobao_layout4));
            taoqizhiEdit.setRrightEtHint(getString(R.string.add_taobao_layout4_hint));

            huabeiText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
            huabeiText.setLeftTextStyle(0, R.color.color_444444);
            huabeiText.setLeftTvText(getString(R.string.add_taobao_layout9));
            huabeiText.setRightTextStyle(0, R.color.color_bbbbbb, R.color.color_333333);
            huabeiText.setRightTvHint(getString(R.string.add_taobao_layout9_hint));

            credibilityText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
            credibilityText.setLeftTextStyle(0, R.color.color_444444);
            credibilityText.setLeftTvText(getString(R.string.add_taobao_layout7));
            credibilityText.setRightTextStyle(0, R.color.color_bbbbbb, R.color.color_333333);
            credibilityText.setRightTvHint(getString(R.string.add_taobao_layout7_hint));

            sexText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
            sexText.setLeftTextStyle(0, R.color.color_444444);
            sexText.setLeftTvText(getString(R.string.add_taobao_layout8));
            sexText.setRightTextStyle(0, R.color.color_bbbbbb, R.color.color_333333);
            sexText.setRightTvHint(getString(R.string.add_taobao_layout8_hint));

            ageText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
            ageText.setLeftTextStyle(0, R.color.color_444444);
            ageText.setLeftTvText(getString(R.string.add_taobao_layout6));
            ageText.setRightTextStyle(0, R.color.color_bbbbbb, R.color.color_333333);
            ageText.setRightTvHint(getString(R.string.add_taobao_layout6_hint));

            // Rejects a whole insertion, such as a paste, if any one of its characters fails
            // StringUtils.isAllowedChar; returning null keeps the text unchanged.
            InputFilter nameFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int j = start; j < end; j++) {
                        if (!StringUtils.isAllowedChar(source.charAt(j))) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // The length filter caps the real name at 8 characters after the character filter has
            // run.
            nameEdit.getRightEt().setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(8)});
            char[] acceptedChars = getString(R.string.edit_digits3).toCharArray();
            InputUtil.setNumericInputFilter(taoqizhiEdit.getRightEt(), 4, acceptedChars, 2, false);
            // Prefills every row from the record passed in; the selection fields are set directly,
            // so submit can pass validation without reopening the dialogs.
            if (taoBao != null) {
                accountEdit.setRrightEtText(taoBao.getAccount());
                // The account cannot be edited for an existing record; it is still read back and
                // sent as "buyer".
                accountEdit.getRightEt().setEnabled(false);
                nameEdit.setRrightEtText(taoBao.getUserName());
                taoqizhiEdit.setRrightEtText(Integer.toString(taoBao.getTaoqizhi()));

                String[] names = getResources().getStringArray(R.array.huabei);
                // The stored huabei value is used as an index into the huabei string array, so it
                // must fall inside that array's bounds.
                huabeiIndex = taoBao.getHuabei();
                huabeiText.setRightTvText(names[huabeiIndex]);

                // The stored credibility value is shown through StringUtils.getCredibilityText,
                // while the picker dialog shows names from the credibility array.
                credibilityIndex = taoBao.getCredibility();
                credibilityText.setRightTvText(StringUtils.getCredibilityText(credibilityIndex));

                sex = taoBao.getSex();
                // Only 1 and 2 have labels; any other stored value leaves the row blank even
                // though sex holds it and submit will send it.
                if (sex == 1) {
                    sexText.setRightTvText(getString(R.string.sex1));
                } else if (sex == 2) {
                    sexText.setRightTvText(getString(R.string.sex2));
                }
                // Shown as stored; submit reads the birthday back from this text view, not from a
                // field.
                ageText.setRightTvText(taoBao.getBirthday());
            }
        }
        ViewStyleUtils.applyStyle(saveTv, R.dimen.margin_1, R.color.color_ec333c, 0, 0);
        screenshotRv.setNestedScrollingEnabled(false);
        GridLayoutManager lm = new GridLayoutManager(this, 4);
        screenshotRv.setLayoutManager(lm);
        OrientedDividerDecoration decoration = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_GRID,
                SystemUtil.getDimenPixelOffset(R.dimen.margin_7), UiUtils.getColor(R.color.color_ffffff));
        screenshotRv.addItemDecoration(decoration);
        // Cell width is the screen width minus the three gaps between four columns, split four
        // ways, e.g. (1080 - 3 × 20) / 4 = 255 pixels.
        int width = (SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_7) * 3) / 4;
        screenshotAdapter = new EvaluateAdapter(this, width, this);
        screenshotRv.setAdapter(screenshotAdapter);
        // 末尾占位项，用于添加图片
        images.add(TImage.of("", TImage.FromType.OTHER));
        screenshotAdapter.setImages(images);
        // The placeholder alone makes the grid show just the add cell until photos arrive.
        screenshotRv.notifyDataChanged();
        ViewStyleUtils.applyStyle(submitTv, 0, 0, R.dimen.margin_5, R.color.color_ec333b);
        submitTv.setText(R.string.withdrawal_sub);
    }

    @Override
    public void bindListeners() {
        // Each bound view reports to onEvent, which switches on these views' ids.
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(credibilityText, this);
        ClickBinder.bindSlowClick(ageText, this);
        ClickBinder.bindSlowClick(huabeiText, this);
        ClickBinder.bindSlowClick(sexText, this);
        ClickBinder.bindSlowClick(saveTv, this);
        ClickBinder.bindSlowClick(sampleTv, this);
        ClickBinder.bindSlowClick(submitTv, this);
    }

    @Override
    public void onEvent(int eventCode, final Object obj) {
        switch (eventCode) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.activity_add_taobao_credibility:
                // The dialog and its adapter are built on first use and reused afterwards, so the
                // names array is read only once.
                if (credibilityDialog == null) {
                    final String[] names = getResources().getStringArray(R.array.credibility);
                    credibilityDialog = new RecycleViewDialog(this);
                    credibilityDialog.setCompactStyle(false);
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    credibilityDialog.setLayoutManager(lm);
                    BankNameAdapter adapter = new BankNameAdapter(this, new EventCallback() {
                        @Override
                        public void onEvent(int eventCode, Object obj) {
                            if (credibilityDialog != null) {
                                credibilityDialog.dismissDialog();
                            }
                            // obj is the tapped row's position; it is stored as credibilityIndex
                            // and later sent as "reputation".
                            int index = (Integer) obj;
                            credibilityIndex = index;
                            credibilityText.setRightTvText(names[index]);
                        }
                    });
                    credibilityDialog.setAdapter(adapter);
                    adapter.setNames(names);
                    // Only the credibility and age dialogs call updateHeight before being shown.
                    credibilityDialog.updateHeight();
                    credibilityDialog.showDialog();
                } else {
                    credibilityDialog.showDialog();
                }
                break;
            case R.id.activity_add_taobao_huabei:
                // Built the same way as the credibility dialog; the chosen position becomes
                // huabeiIndex and is sent as "huabei".
                if (huabeiDialog == null) {
                    final String[] names = getResources().getStringArray(R.array.huabei);
                    huabeiDialog = new RecycleViewDialog(this);
                    huabeiDialog.setCompactStyle(false);
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    huabeiDialog.setLayoutManager(lm);
                    BankNameAdapter adapter = new BankNameAdapter(this, new EventCallback() {
                        @Override
                        public void onEvent(int eventCode, Object obj) {
                            if (huabeiDialog != null) {
                                huabeiDialog.dismissDialog();
                            }
                            int index = (Integer) obj;
                            huabeiIndex = index;
                            huabeiText.setRightTvText(names[index]);
                        }
                    });
                    huabeiDialog.setAdapter(adapter);
                    adapter.setNames(names);
                    huabeiDialog.showDialog();
                } else {
                    huabeiDialog.showDialog();
                }
                break;
            case R.id.activity_add_taobao_sex:
                if (sexDialog == null) {
                    final String[] names = getResources().getStringArray(R.array.sex);
                    sexDialog = new RecycleViewDialog(this);
                    sexDialog.setCompactStyle(false);
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    sexDialog.setLayoutManager(lm);
                    BankNameAdapter adapter = new BankNameAdapter(this, new EventCallback() {
                        @Override
                        public void onEvent(int eventCode, Object obj) {
                            if (sexDialog != null) {
                                sexDialog.dismissDialog();
                            }
                            int index = (Integer) obj;
                            // Positions are shifted by one so that 0 keeps meaning unselected: the
                            // first entry gives 1, the second gives 2.
                            sex = index + 1;
                            sexText.setRightTvText(names[index]);
                        }
                    });
                    sexDialog.setAdapter(adapter);
                    adapter.setNames(names);
                    sexDialog.showDialog();
                } else {
                    sexDialog.showDialog();
                }
                break;
            case R.id.activity_add_taobao_age:
                if (ageDialog == null) {
                    final String[] names = getResources().getStringArray(R.array.age);
                    ageDialog = new RecycleViewDialog(this);
                    ageDialog.setCompactStyle(false);
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    ageDialog.setLayoutManager(lm);
                    BankNameAdapter adapter = new BankNameAdapter(this, new EventCallback() {
                        @Override
                        public void onEvent(int eventCode, Object obj) {
                            if (ageDialog != null) {
                                ageDialog.dismissDialog();
                            }
                            int index = (Integer) obj;
                            // Only the text is set here; submit reads it back from ageText as the
                            // birthday.
                            ageText.setRightTvText(names[index]);
                        }
                    });
                    ageDialog.setAdapter(adapter);
                    adapter.setNames(names);
                    ageDialog.updateHeight();
                    ageDialog.showDialog();
                } else {
                    ageDialog.showDialog();
                }
                break;
            case R.id.activity_add_taobao_save:
                // The outcome arrives through the code-215 subscriber, writeExternalStorage.
                PermissionHelper.requestPermissions(this, 215, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case R.id.activity_add_taobao_sample:
                Intent intent = new Intent(AddTaoBaoActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.add_taobao_hint_title));
                // Opens the sample page whose URL comes from the system config.
                intent.putExtra("url", YueKeApplication.getSystemConfig().getBuyerUrl());
                startActivity(intent);
                break;
            case R.id.item_evaluate_iv:
                int index = (Integer) obj;
                // Only the last cell, the placeholder, opens the upload dialog; tapping a real
                // screenshot does nothing.
                if (index == images.size() - 1) {
                    // The dialog reports the chosen source under code 203, which takeResult
                    // handles.
                    UploadPhotoDialog dialog = new UploadPhotoDialog(AddTaoBaoActivity.this, 203, false, true);
                    dialog.show();
                }
                break;
            case R.id.item_evaluate_cancel_iv:
                int position = (Integer) obj;
                // Removes the entry at the given position from the shared list before refreshing
                // the grid.
                images.remove(position);
                screenshotRv.notifyDataChanged();
                break;
            case R.id.public_btn_tv:
                // 淘宝账号
                String account = accountEdit.getRightEt().getText().toString().trim();
                // The account is required in both modes.
                if (StringUtils.isEmpty(account)) {
                    showToast(R.string.add_taobao_layout1_hint);
                    return;
                }
                // 真实姓名
                if (taobaoDetailFlag != 1) {
                    realName = nameEdit.getRightEt().getText().toString().trim();
                    if (StringUtils.isEmpty(realName)) {
                        showToast(R.string.add_taobao_layout2_hint);
                        return;
                    }
                    //淘气值
                    taoqizhi = taoqizhiEdit.getRightEt().getText().toString().trim();
                    if (StringUtils.isEmpty(taoqizhi)) {
                        showToast(R.string.add_taobao_layout4_hint);
                        return;
                    }
                    //花呗
                    if (huabeiIndex == -1) {
                        showToast(R.string.add_taobao_layout9_hint);
                        return;
                    }
                    //信誉
                    if (credibilityIndex == -1) {
                        showToast(R.string.add_taobao_layout7_hint);
                        return;
                    }
                    //性别
                    if (sex == 0) {
                        showToast(R.string.add_taobao_layout8_hint);
                        return;
                    }
                    //生日
                    birthday = ageText.getRightTv().getText().toString().trim();
                    if (StringUtils.isEmpty(birthday)) {
                        showToast(R.string.add_taobao_layout6_hint);
                        return;
                    }
                }
                // A size of 1 means only the placeholder is left, so at least one real screenshot
                // is required.
                if (images == null || images.isEmpty() || images.size() == 1) {
                    showToast(R.string.add_taobao_sub_hint);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("buyer", account);
                // Profile values are sent as strings: huabei and reputation as the chosen
                // positions, sex as 1 or 2.
                if (taobaoDetailFlag != 1) {
                    params.put("realname", realName);
                    params.put("birthday", birthday);
                    params.put("taoqizhi", taoqizhi);
                    params.put("huabei", Integer.toString(huabeiIndex));
                    params.put("reputation", Integer.toString(credibilityIndex));
                    params.put("sex", Integer.toString(sex));
                }
                params.put("platform", "1");
                Map<String, File> files = new HashMap<>();
                // Excludes the placeholder: with three screenshots the list holds four entries and
                // the files are named file1 to file3.
                int length = images.size() - 1;
                for (int i = 0; i < length; i++) {
                    TImage image = images.get(i);
                    // Uses the original path when it is non-empty and otherwise falls back to the
                    // compressed path.
                    files.put("file" + Integer.toString(i + 1), new File(StringUtils.isEmpty(image.getOriginalPath()) ?
                            image.getCompressPath() : image.getOriginalPath()));
                }
                if (submitter == null) {
                    submitter = new AddTaoBaoRequest(requestTag, this);
                }
                // The only difference between the two calls is the first argument, true when an
                // existing record was passed in.
                if (taoBao != null) {
                    submitter.submit(true, params, files, true);
                } else {
                    submitter.submit(false, params, files, true);
                }
                break;
        }
    }

    @Override
    public void onStart(String tag) {
        // Shown for the submit request and cleared in onComplete.
        showLoading(R.string.subing_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // Skips the server message once the screen is closing.
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // The tag check ignores any success that does not belong to this screen's submit request.
        if (!isFinishing() && TextUtils.equals(requestTag, tag)) {
            showToast(R.string.sub_suc);
            // Notifies code-216 subscribers with an empty string before closing.
            RxBus.getDefault().post(216, "");
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_taobao;
    }

    @RxSubscribe(code = 215, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String str) {
        if ("1".equals(str)) {
            Observable observable = Observable.just(R.mipmap.taobao_info);
            AlbumManager.saveResourceImages(observable, new ResultCallback() {
                @Override
                public void onResult(boolean saved) {
                    // The toast follows the save result flag.
                    if (!isFinishing()) {
                        showToast(saved ? R.string.save_hint : R.string.file_save_fail);
                    }
                }
            });
        } else {
            showDialog(212, getString(R.string.main_write_fail),
                    getString(R.string.dialog_cancel), getString(R.string.setting), "2", true);
        }
    }

    @RxSubscribe(code = 212, observeOnThread = EventThread.MAIN)
    public void storageFaile(String str) {
        if (TextUtils.equals("2", str)) {
            UiUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 203, observeOnThread = EventThread.MAIN)
    public void takeResult(int source) {
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".png");
        // Creates the temp folder first so the camera has somewhere to write the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        takePhotoHelper.enableCompress(300);
        // Compression and options are set on every call, before either pick starts.
        takePhotoHelper.configureOptions();
        if (source == 0) {
            takePhotoHelper.pickFromCamera(imageUri);
        } else if (source == 1) {
            takePhotoHelper.pickMultiple(6);
        }
    }

    @RxSubscribe(code = 218, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        for (int i = 0; i < result.getImages().size(); i++) {
            images.add(images.size() - 1, result.getImages().get(i));
        }
        screenshotAdapter.setImages(images);
        screenshotRv.notifyDataChanged();
    }

    @RxSubscribe(code = 218, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String string) {
        ToastUtils.show(string);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo helper has to see camera and gallery results first or getPhotoSuc never runs.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the photo helper's state so it can be handed back to onCreate after a recreation.
        takePhotoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets the photo helper react to camera or storage permission answers it asked for.
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Without unregistering, the subscribers would keep receiving bus events after the screen
        // is gone.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
