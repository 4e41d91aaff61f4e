/*
 * Settings screen showing the app version, the cache directory's size with a tap-to-clear row, and
 * a logout button. Logout takes two steps: the button opens a lazily built list dialog, and
 * choosing position 1 in it sends a LogoutRequest whose callbacks arrive tagged with logoutTag. On
 * success the stored user info is cleared, all activities on the stack are finished and the login
 * screen is started. The dialog is kept in a field so it is built once and can be dismissed in
 * onDestroy.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.app.ActivityStack;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.request.LogoutRequest;
import com.fenmelix.meipo.ui.adapter.StringListAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.RecycleViewDialog;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.util.FileUtil;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

/**
 * @description 设置
 */
public class SettingActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    PublicTitleText clearCacheItem, aboutItem;
    MyTextView logoutButton;
    LogoutRequest logoutRequest;
    RecycleViewDialog logoutDialog;
    /**
     * Given to LogoutRequest and matched in onSuccess; it is the only tag this screen handles.
     */
    String logoutTag = "loginOut";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        aboutItem = findViewById(R.id.activity_setting_about);
        clearCacheItem = findViewById(R.id.activity_setting_cache);
        logoutButton = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void setupViews() {
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.setting));

        aboutItem.setLeftTextStyle(0, R.color.color_000000);
        aboutItem.setLeftTvText(getString(R.string.setting_about));
        aboutItem.setRightDrawables(R.mipmap.mine_list_more, R.dimen.margin_10);
        // The version comes from PrefsStore with an empty default, so the label is formatted with
        // an empty string when nothing was stored.
        aboutItem.setRightTvText(UiUtils.getFormattedString(R.string.about_version, (String) PrefsStore.get("version", "")));

        clearCacheItem.setLeftTextStyle(0, R.color.color_000000);
        clearCacheItem.setLeftTvText(getString(R.string.setting_cache));
        clearCacheItem.setRightDrawables(R.mipmap.mine_list_more, R.dimen.margin_10);
        try {
            // Measuring the cache can throw; any exception falls back to the empty-cache label so
            // setup still finishes.
            clearCacheItem.setRightTvText(FileUtil.getCacheSize(YueKeApplication.getInstance().getCacheDir()));
        } catch (Exception e) {
            clearCacheItem.setRightTvText(getString(R.string.setting_cache_null));
        }

        ViewStyleUtils.applyStyle(logoutButton, 0, 0, R.dimen.margin_5, R.color.color_ec333b);
        logoutButton.setText(R.string.setting_login_out);
    }

    @Override
    public void onStart(String tag) {
        // One loading indicator for every request; the tag is not inspected.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            // Only the logout tag is handled: user info is cleared first, then every activity is
            // finished, then the login screen is opened.
            if (TextUtils.equals(logoutTag, tag)) {
                YueKeApplication.setUserInfo(null);
                ActivityStack.getInstance().finishAll();
                UiUtils.startActivity(this, LoginActivity.class, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindClick(titleBar.getLeftIv(), this);
        ClickBinder.bindClick(clearCacheItem, this);
        ClickBinder.bindClick(logoutButton, this);
    }

    @Override
    public void onEvent(int id, Object e) {
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.activity_setting_cache) {
            // After clearing, the label is set to the empty-cache text directly instead of
            // measuring the directory again.
            FileUtil.clearCache(YueKeApplication.getInstance());
            clearCacheItem.setRightTvText(getString(R.string.setting_cache_null));
            showToast(R.string.setting_clear_cache_hint);
        } else if (id == R.id.public_btn_tv) {
            showLogoutDialog();
        } else if (id == R.id.item_dialog_recyclerview) {
            // The dialog's adapter delivers the clicked position as the event object; only
            // position 1 sends the logout request, and any other position does nothing here. The
            // request object is created once and reused.
            int position = (int) e;
            if (position == 1) {
                if (logoutRequest == null) {
                    logoutRequest = new LogoutRequest(logoutTag, this);
                }
                logoutRequest.execute(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the dialog was never opened; dismissed before super.onDestroy runs.
        if (logoutDialog != null) {
            logoutDialog.dismissDialog();
        }
        super.onDestroy();
    }

    private void showLogoutDialog() {
        // Built only on first use from the exitlogin array, with dividers between items but none
        // after the last, then reused for later taps.
        if (logoutDialog == null) {
            String[] logouts = getResources().getStringArray(R.array.exitlogin);
            logoutDialog = new RecycleViewDialog(this);
            logoutDialog.setCompactStyle(false);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            logoutDialog.setLayoutManager(manager);
            OrientedDividerDecoration decoration = new OrientedDividerDecoration(this, OrientedDividerDecoration.MODE_VERTICAL, 1, UiUtils.getColor(R.color.color_dedede));
            decoration.setDrawLast(false);
            logoutDialog.addItemDecoration(decoration);
            StringListAdapter adapter = new StringListAdapter(this, logouts, true, this);
            logoutDialog.setAdapter(adapter);
        }
        logoutDialog.showDialog();
    }
}
