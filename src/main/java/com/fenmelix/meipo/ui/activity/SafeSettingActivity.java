/*
 * Shows the security settings screen with a styled title bar and one row that opens the
 * change-password screen; clicks on the back icon and on that row both arrive in onEvent, which
 * dispatches on the view id.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.view.Gravity;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.ui.base.BaseActivity;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.util.UiUtils;

/**
 * @description 安全设置
 */
public class SafeSettingActivity extends BaseActivity {

    PublicTitle titleBar;
    PublicTitleText modifPasswordItem;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The title bar is looked up in this activity's own layout, matching getTitleBarLayoutId
        // returning 0 below.
        titleBar = findViewById(R.id.public_title_fl);
        modifPasswordItem = findViewById(R.id.activity_safe_setting_modif_password);
    }

    @Override
    public void setupViews() {
        // Runs after initViews, which must already have found both views for this styling to
        // apply.
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.safe_setting_title));

        modifPasswordItem.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        modifPasswordItem.setLeftTextStyle(0, R.color.color_444444);
        modifPasswordItem.setLeftTvText(getString(R.string.safe_setting_modif_password));
        modifPasswordItem.setRightTextStyle(0, R.color.color_999999, R.color.color_333333);
        modifPasswordItem.setRightDrawables(R.mipmap.mine_list_more, R.dimen.margin_10);
        modifPasswordItem.setRightTvGravity(Gravity.RIGHT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindClick(titleBar.getLeftIv(), this);
        ClickBinder.bindClick(modifPasswordItem, this);
    }

    @Override
    public void onEvent(int id, Object e) {
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.activity_safe_setting_modif_password) {
            UiUtils.startActivity(this, ModifPasswordActivity.class, false);
        }
    }
}
