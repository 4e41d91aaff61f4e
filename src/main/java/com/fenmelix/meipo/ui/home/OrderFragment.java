/*
 * Shows the promotion screen: the user's promotion code with its tail in red, a copy button, two
 * invite buttons and three menu rows. Views are found in initViews, styled in bindListeners and
 * hooked to slow-click handling in initData, after which clicks arrive in onEvent keyed by view
 * id. loadPromoteCode rebuilds the code text on the first lazy load and again each time the
 * fragment becomes visible, reading the logged-in user held by YueKeApplication, so a login or a
 * changed code shows up when the user returns. The request callbacks at the end do nothing.
 */
package com.fenmelix.meipo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.ui.activity.PromoteRecordActivity;
import com.fenmelix.meipo.ui.activity.WebViewActivity;
import com.fenmelix.meipo.ui.base.LazyFragment;
import com.fenmelix.meipo.ui.dialog.InvitationDialog;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

/**
 * 推广
 */
public class OrderFragment extends LazyFragment {

    PublicTitle titleBar;

    // 二维码图片
    ImageView qrImage;
    // 推广码
    TextView promoteCodeText;
    // 复制推广码
    TextView copyCodeText;
    // 提示文字
    TextView hintText;
    // 客户推广按钮
    TextView invitationUserText;
    // 商家推广按钮
    TextView invitationMerchantsText;
    // 推广二维码图
    PublicTitleText qrcodeItem;
    // 推广记录
    PublicTitleText recordItem;
    // 推广规则
    PublicTitleText rulesItem;
    // 推广码
    String promoteCode;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        titleBar = view.findViewById(R.id.fragment_promote_title);
        qrImage = view.findViewById(R.id.fragment_promote_iv);
        promoteCodeText = view.findViewById(R.id.fragment_promote_code);
        copyCodeText = view.findViewById(R.id.fragment_promote_code_copy);
        hintText = view.findViewById(R.id.fragment_promote_hint);
        invitationUserText = view.findViewById(R.id.fragment_promote_invitation_user);
        invitationMerchantsText = view.findViewById(R.id.fragment_promote_invitation_merchants);
        qrcodeItem = view.findViewById(R.id.fragment_promote_qrcode);
        recordItem = view.findViewById(R.id.fragment_promote_record);
        rulesItem = view.findViewById(R.id.fragment_promote_rules);
    }

    @Override
    protected void bindListeners() {
        titleBar.setLeftDrawables(0, 0);
        titleBar.setTitleTv(getString(R.string.promote_title));

        // The two invite buttons get the same dimension argument and differ only in the color
        // resource passed.
        ViewStyleUtils.applyStyle(invitationUserText, 0, 0, R.dimen.margin_20, R.color.color_ff6c73);
        ViewStyleUtils.applyStyle(invitationMerchantsText, 0, 0, R.dimen.margin_20, R.color.color_8ea9fe);

        ViewStyleUtils.applyStyle(copyCodeText, R.dimen.margin_1, R.color.color_cccccc, 0, 0);

        qrcodeItem.setLeftDrawables(R.mipmap.icon_qr_code, R.dimen.margin_10);
        qrcodeItem.setLeftTextStyle(0, R.color.color_333333);
        qrcodeItem.setLeftTvText(getString(R.string.promote_qrcode));
        qrcodeItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        recordItem.setLeftDrawables(R.mipmap.icon_to_promote, R.dimen.margin_10);
        recordItem.setLeftTextStyle(0, R.color.color_333333);
        recordItem.setLeftTvText(getString(R.string.promote_record));
        recordItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        rulesItem.setLeftDrawables(R.mipmap.promote_rules, R.dimen.margin_10);
        rulesItem.setLeftTextStyle(0, R.color.color_333333);
        rulesItem.setLeftTvText(getString(R.string.promote_rules));
        rulesItem.setRightDrawables(R.mipmap.mine_list_more, 0);
    }

    /**
     * 根据登录状态设置提示文字的布局
     */
    private void updateHintGravity() {
        // Logged out means no user or an empty user id. In that case the hint is centred and keeps
        // whatever text the layout gave it, while a logged-in user gets the left-aligned
        // promote_hint text.
        UserInfo userInfo = YueKeApplication.getUserInfo();
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())) {
            hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            hintText.setGravity(Gravity.LEFT);
            hintText.setText(R.string.promote_hint);
        }
    }

    @Override
    protected void initData() {
        // ClickBinder routes taps on each bound view to this fragment's onEvent with the view's
        // id.
        ClickBinder.bindSlowClick(copyCodeText, this);
        ClickBinder.bindSlowClick(invitationUserText, this);
        ClickBinder.bindSlowClick(invitationMerchantsText, this);
        ClickBinder.bindSlowClick(qrcodeItem, this);
        ClickBinder.bindSlowClick(recordItem, this);
        ClickBinder.bindSlowClick(rulesItem, this);
    }

    @Override
    public void onEvent(int id, Object obj) {
        // Each case matches a view id bound in initData.
        switch (id){
            case R.id.fragment_promote_code_copy:{
                // 复制推广码
                StringUtils.copyToClipboard(getActivity(), promoteCode);
                // promoteCode holds whatever loadPromoteCode last read, so it stays null until a
                // logged-in user has been seen.
                showToast(R.string.copy_hint);
                break;
            }
            case R.id.fragment_promote_invitation_user:{
                // 邀请客户
                InvitationDialog dialog = new InvitationDialog(getActivity(), 1);
                // The int passed to InvitationDialog selects who is invited: 1 in this branch for
                // customers, 2 in the next for merchants.
                dialog.buildView();
                dialog.show();
                break;
            }
            case R.id.fragment_promote_invitation_merchants:{
                // 邀请商家
                InvitationDialog dialog = new InvitationDialog(getActivity(), 2);
                dialog.buildView();
                dialog.show();
                break;
            }
            case R.id.fragment_promote_record:{
                // 查看记录
                UiUtils.startActivity(getActivity(), PromoteRecordActivity.class, false);
                break;
            }
            case R.id.fragment_promote_rules:{
                // 查看规则
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The rules page is a WebViewActivity given a title and a URL from the app's
                // system config, using the same "title" and "url" extra keys that HomeHead uses
                // for announcements.
                intent.putExtra("title", getString(R.string.promote_rules));
                intent.putExtra("url", YueKeApplication.getSystemConfig().getPromoteRulesUrl());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promote;
    }

    @Override
    protected void onLazyLoad() {
        // The first lazy load and every later show both rebuild the code text, so it tracks the
        // current login.
        loadPromoteCode();
    }

    @Override
    protected void onVisible() {
        loadPromoteCode();
    }

    @Override
    protected void onHidden() {
    }

    @Override
    public void onStart(String tag) {
    }

    @Override
    public void onError(String tag, String code, String message) {

    }

    @Override
    public void onSuccess(String tag, Object result) {

    }

    @Override
    public void onComplete(String tag) {
    }

    /**
     * 设置推广码
     */
    private void loadPromoteCode() {
        // The hint is updated before the null check, so a logged-out state still gets its centred
        // layout.
        updateHintGravity();
        UserInfo userInfo = YueKeApplication.getUserInfo();
        if(userInfo == null){
            return;
        }
        // When the user is null the early return above leaves promoteCode and the code text as
        // they were.
        promoteCode = userInfo.getPromoteCode();
        String promoteCodeStr = UiUtils.getFormattedString(R.string.promote_code, promoteCode);
        Spannable spannableString = new SpannableString(promoteCodeStr);
        int color = UiUtils.getColor(R.color.color_ec333c);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Characters from index 6 to the end get the red span, so the first six characters of
        // promote_code's formatted text keep the default color. A formatted string shorter than
        // six characters would make setSpan throw. Example: a six-character prefix followed by an
        // eight-character code colors indices 6 to 13.
        spannableString.setSpan(colorSpan, 6, promoteCodeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        promoteCodeText.setText(spannableString);
    }
}
