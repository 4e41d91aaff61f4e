/*
 * Shows an authorization image for the buyer account passed in the intent, lets the user save that
 * image, and confirms the authorization with the server. setupViews registers on RxBus and starts
 * the link request at once; onSuccess tells the two requests apart by tag, loading the image for
 * the link and posting code 216 then finishing for the authorization. Saving goes through storage
 * permission code 215 and settings code 212 and downloads from the stored authLink.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.album.AlbumManager;
import com.fenmelix.meipo.album.ResultCallback;
import com.fenmelix.meipo.bean.AuthLink;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.KeyQuery;
import com.fenmelix.meipo.request.TypeQuery;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.PermissionHelper;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class AuthRecordActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView hintTv;
    TextView subHintTv;
    ImageView authRecordIv;
    TextView saveTv;
    MyTextView submitTv;
    /**
     * Read from the "buyer" intent extra; it is shown in the sub-hint and sent with the
     * authorization request.
     */
    String buyer;

    KeyQuery taoBaoAuthorizer;
    TypeQuery authLinkLoader;
    /**
     * Stays null until the link request succeeds; the save flow downloads from this value.
     */
    String authLink;
    /**
     * The two tags are how the shared callbacks tell the link request from the authorization
     * request.
     */
    String authLinkTag = "authLink";
    String authTaoBaoTag = "authTaoBao";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.activity_add_taobao_hint);
        subHintTv = findViewById(R.id.activity_add_taobao_hint1);
        authRecordIv = findViewById(R.id.activity_auth_record_iv);
        saveTv = findViewById(R.id.activity_auth_record_save);
        submitTv = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void setupViews() {
        RxBus.getDefault().register(this);
        buyer = getIntent().getStringExtra("buyer");
        titleBar.setTitleTv(getString(R.string.authorize_title));
        ViewStyleUtils.applyStyle(hintTv, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        ViewStyleUtils.applyStyle(saveTv, R.dimen.margin_1, R.color.color_ec333c, 0, 0);
        ViewStyleUtils.applyStyle(submitTv, 0, 0, R.dimen.margin_2, R.color.color_ec333c);
        submitTv.setText(R.string.authorize_btn3);
        submitTv.setTextColorTv(R.color.color_ffffff);
        subHintTv.setText(UiUtils.getFormattedString(R.string.authorize_hint3, buyer));
        // Started as soon as the views are set up, so the image can load before the user does
        // anything.
        loadAuthLink();
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(saveTv, this);
        ClickBinder.bindSlowClick(submitTv, this);
    }

    @Override
    public void onEvent(int eventCode, Object obj) {
        switch (eventCode) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.activity_auth_record_save:
                // The outcome arrives through the code-215 subscriber, writeExternalStorage.
                PermissionHelper.requestPermissions(this, 215, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case R.id.public_btn_tv:
                authorizeTaoBao(buyer);
                break;
        }
    }

    @Override
    public void onStart(String tag) {
        // One loading dialog serves both requests and is cleared in onComplete.
        showLoading(R.string.subing_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            // The link response is cast to AuthLink; its URL is stored for saving and loaded into
            // the image view.
            if (TextUtils.equals(tag, authLinkTag)) {
                AuthLink result = (AuthLink) data;
                authLink = result.getAuthLink();
                ImageLoader.getInstance().loadWithFallback(authRecordIv, authLink);
            } else if (TextUtils.equals(tag, authTaoBaoTag)) {
                // Authorization success notifies code-216 subscribers with an empty string and
                // closes the screen.
                RxBus.getDefault().post(216, "");
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_record;
    }

    @RxSubscribe(code = 215, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String str) {
        if ("1".equals(str)) {
            AlbumManager.downloadImage(authLink, new ResultCallback() {
                @Override
                public void onResult(boolean saved) {
                    // The toast follows the download result flag.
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

    /**
     * The loader is created once and reused on later calls.
     */
    private void loadAuthLink() {
        if (authLinkLoader == null) {
            authLinkLoader = new TypeQuery(authLinkTag, this);
        }
        authLinkLoader.fetch(true);
    }

    /**
     * The authorizer is created once and reused, so repeated taps send the same account through
     * one instance.
     */
    private void authorizeTaoBao(String account) {
        if (taoBaoAuthorizer == null) {
            taoBaoAuthorizer = new KeyQuery(authTaoBaoTag, this);
        }
        taoBaoAuthorizer.query(account, true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in setupViews.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
