/*
 * Shows the signed-in user's score, balance, coin and withdrawal amounts above a menu of styled
 * rows, and opens the matching screen or dialog when an amount or row is tapped. initViews looks
 * up the views and bindListeners styles each row. initData registers this fragment for clicks, and
 * onEvent picks the target by view id. showUserInfo reads the user held by YueKeApplication each
 * time it runs: onLazyLoad runs it first and clears firstLoad, after which onVisible and onResume
 * run it again, so the figures are re-read whenever the page is shown.
 */
package com.fenmelix.meipo.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.ui.activity.AccountManagerActivity;
import com.fenmelix.meipo.ui.activity.BindBankCardActivity;
import com.fenmelix.meipo.ui.activity.BindTaoBaoActivity;
import com.fenmelix.meipo.ui.activity.MyPromoteActivity;
import com.fenmelix.meipo.ui.activity.PaymentsDetailActivity;
import com.fenmelix.meipo.ui.activity.RealNameAuthActivity;
import com.fenmelix.meipo.ui.activity.SafeSettingActivity;
import com.fenmelix.meipo.ui.activity.SettingActivity;
import com.fenmelix.meipo.ui.activity.WebViewActivity;
import com.fenmelix.meipo.ui.base.LazyFragment;
import com.fenmelix.meipo.ui.dialog.PhoneNoticeDialog;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.util.QqUtils;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;

/**
 * 我的信息页面
 */

public class AdminFragment extends LazyFragment {

    /**
     * Header views: showUserInfo fills the four texts, and initData binds clicks to every one of
     * these except scoreText.
     */
    ImageView settingIcon;
    TextView scoreText;
    TextView balanceText;
    TextView coinText;
    TextView withdrawalText;

    /**
     * Menu rows: each is styled in bindListeners and bound to clicks in initData, and onEvent maps
     * its id to a target. Only realnameItem also gets a right-hand text, set from the user's
     * real-name status.
     */
    PublicTitleText taobaoItem;
    PublicTitleText realnameItem;
    PublicTitleText messageItem;
    PublicTitleText collectionItem;
    PublicTitleText accountItem;
    PublicTitleText promoteItem;
    PublicTitleText safeSettingItem;
    PublicTitleText helpItem;
    PublicTitleText merchantsItem;

    /**
     * True until onLazyLoad has rendered the user info; while it is true, onVisible and onResume
     * skip rendering, so the first render always comes from onLazyLoad.
     */
    boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_admin;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Each field is looked up once here, and none of the other methods checks these views for
        // null, so every id must exist in fragment_admin.
        settingIcon = view.findViewById(R.id.fragment_admin_setting);
        scoreText = view.findViewById(R.id.fragment_admin_score);
        balanceText = view.findViewById(R.id.fragment_admin_balance);
        coinText = view.findViewById(R.id.fragment_admin_coin);
        withdrawalText = view.findViewById(R.id.fragment_admin_withdrawal);

        taobaoItem = view.findViewById(R.id.fragment_admin_taobao);
        realnameItem = view.findViewById(R.id.fragment_admin_realname);
        messageItem = view.findViewById(R.id.fragment_admin_message);
        collectionItem = view.findViewById(R.id.fragment_admin_collection);
        accountItem = view.findViewById(R.id.fragment_admin_account);
        promoteItem = view.findViewById(R.id.fragment_admin_promote);
        safeSettingItem = view.findViewById(R.id.fragment_admin_safe_setting);
        helpItem = view.findViewById(R.id.fragment_admin_help);
        merchantsItem = view.findViewById(R.id.fragment_admin_merchants);
    }

    @Override
    protected void bindListeners() {
        // Every row gets the same five calls: its left icon with margin_10, weights 2 and 1,
        // text_size_15 and color_454545 for the label, the label string, and mine_list_more on the
        // right with 0 in place of a dimension. A new row needs all five to match the others.
        taobaoItem.setLeftDrawables(R.mipmap.ww_icon, R.dimen.margin_10);
        taobaoItem.setWeights(2, 1);
        taobaoItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        taobaoItem.setLeftTvText(getString(R.string.safe_setting_taobao));
        taobaoItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        realnameItem.setLeftDrawables(R.mipmap.realname, R.dimen.margin_10);
        realnameItem.setWeights(2, 1);
        realnameItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        realnameItem.setLeftTvText(getString(R.string.safe_setting_realname));
        realnameItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        messageItem.setLeftDrawables(R.mipmap.message_icon, R.dimen.margin_10);
        messageItem.setWeights(2, 1);
        messageItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        messageItem.setLeftTvText(getString(R.string.set_message_mobile));
        messageItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        collectionItem.setLeftDrawables(R.mipmap.icon_vouchers, R.dimen.margin_10);
        collectionItem.setWeights(2, 1);
        collectionItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        collectionItem.setLeftTvText(getString(R.string.safe_setting_bank));
        collectionItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        accountItem.setLeftDrawables(R.mipmap.icon_money, R.dimen.margin_10);
        accountItem.setWeights(2, 1);
        accountItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        accountItem.setLeftTvText(getString(R.string.admin_account));
        accountItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        promoteItem.setLeftDrawables(R.mipmap.icon_to_promote1, R.dimen.margin_10);
        promoteItem.setWeights(2, 1);
        promoteItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        promoteItem.setLeftTvText(getString(R.string.admin_promote));
        promoteItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        safeSettingItem.setLeftDrawables(R.mipmap.icon_set_up, R.dimen.margin_10);
        safeSettingItem.setWeights(2, 1);
        safeSettingItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        safeSettingItem.setLeftTvText(getString(R.string.admin_safe_setting));
        safeSettingItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        helpItem.setLeftDrawables(R.mipmap.icon_help, R.dimen.margin_10);
        helpItem.setWeights(2, 1);
        helpItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        helpItem.setLeftTvText(getString(R.string.admin_help));
        helpItem.setRightDrawables(R.mipmap.mine_list_more, 0);

        merchantsItem.setLeftDrawables(R.mipmap.icon_merchants, R.dimen.margin_10);
        merchantsItem.setWeights(2, 1);
        merchantsItem.setLeftTextStyle(R.dimen.text_size_15, R.color.color_454545);
        merchantsItem.setLeftTvText(getString(R.string.admin_merchants));
        merchantsItem.setRightDrawables(R.mipmap.mine_list_more, 0);
    }

    @Override
    protected void initData() {
        // The amounts, the setting icon and every menu row are bound here, and onEvent handles the
        // same ids. A view bound here without a branch in onEvent does nothing when tapped, and
        // scoreText is not bound at all.
        ClickBinder.bindClick(settingIcon, this);
        ClickBinder.bindClick(balanceText, this);
        ClickBinder.bindClick(coinText, this);
        ClickBinder.bindClick(withdrawalText, this);
        ClickBinder.bindClick(accountItem, this);

        ClickBinder.bindClick(taobaoItem, this);
        ClickBinder.bindClick(realnameItem, this);
        ClickBinder.bindClick(messageItem, this);
        ClickBinder.bindClick(collectionItem, this);
        ClickBinder.bindClick(promoteItem, this);
        ClickBinder.bindClick(safeSettingItem, this);
        ClickBinder.bindClick(helpItem, this);
        ClickBinder.bindClick(merchantsItem, this);

    }

    @Override
    protected void onLazyLoad() {
        // First render; firstLoad is cleared only after it, so the guards in onVisible and
        // onResume stay closed until this has run.
        showUserInfo();
        firstLoad = false;
    }

    @Override
    protected void onVisible() {
        // Re-reads the user each time the page becomes visible after the first load.
        if (!firstLoad) {
            showUserInfo();
        }
    }

    /**
     * Nothing is held while visible, so there is nothing to release on hide.
     */
    @Override
    protected void onHidden() {

    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume, again only once the first lazy load has happened.
        if (!firstLoad) {
            showUserInfo();
        }
        super.onResume();
    }

    private void showUserInfo() {
        // A null user is allowed: the score and every amount then show zero, and the real-name row
        // keeps whatever text and enabled state it had.
        UserInfo user = YueKeApplication.getUserInfo();
        if (user != null) {
            // The score goes into the admin_socre format string as returned, without money
            // formatting.
            scoreText.setText(UiUtils.getFormattedString(R.string.admin_socre, user.getScore()));
        } else {
            scoreText.setText(UiUtils.getFormattedString(R.string.admin_socre, "0"));
        }

        // Zero text used when there is no user; with it, decimalIndex becomes 4.
        String balanceStr = "0.00";
        if (user != null) {
            balanceStr = StringUtils.formatMoney(user.getBalanceMoney());
        }
        // Length of the bare amount, taken before it is merged into the label. The two-part
        // styling below relies on the amount being at the very start of the formatted text. With
        // "0.00", characters 0 to 3 get 17 in color_6a6a6a and the rest of the label gets 13 in
        // color_ababab.
        int decimalIndex = balanceStr.length();
        balanceStr = UiUtils.getFormattedString(R.string.admin_balance, balanceStr);

        Spannable balanceSp = new SpannableString(balanceStr);
        // The true flag makes 17 and 13 device-independent pixels rather than raw pixels.
        balanceSp.setSpan(new AbsoluteSizeSpan(17, true), 0, decimalIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceSp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, decimalIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        balanceSp.setSpan(new AbsoluteSizeSpan(13, true), decimalIndex, balanceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceSp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                decimalIndex, balanceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        balanceText.setText(balanceSp);

        // Same two-part styling as the balance, applied to the coin amount under the admin_coin
        // label.
        String coinStr = "0.00";
        if (user != null) {
            coinStr = StringUtils.formatMoney(user.getCoin());
        }
        int coinIndex = coinStr.length();
        coinStr = UiUtils.getFormattedString(R.string.admin_coin, coinStr);

        Spannable coinSp = new SpannableString(coinStr);
        coinSp.setSpan(new AbsoluteSizeSpan(17, true), 0, coinIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinSp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, coinIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        coinSp.setSpan(new AbsoluteSizeSpan(13, true), coinIndex, coinStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinSp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                coinIndex, coinStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        coinText.setText(coinSp);

        // Same styling again for the withdrawal amount under admin_withdrawaling.
        String withdrawalStr = "0.00";
        if (user != null) {
            withdrawalStr = StringUtils.formatMoney(user.getWithdrawalMoney());
        }
        int withdrawalIndex = withdrawalStr.length();
        withdrawalStr = UiUtils.getFormattedString(R.string.admin_withdrawaling, withdrawalStr);

        Spannable withdrawalSp = new SpannableString(withdrawalStr);
        withdrawalSp.setSpan(new AbsoluteSizeSpan(17, true), 0, withdrawalIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdrawalSp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, withdrawalIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        withdrawalSp.setSpan(new AbsoluteSizeSpan(13, true), withdrawalIndex, withdrawalStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdrawalSp.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                withdrawalIndex, withdrawalStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        withdrawalText.setText(withdrawalSp);

        // Status 0 shows noauth and status 3 shows noauth1, both with the row enabled. Status 1
        // shows authing and status 2 shows authed, both with the row disabled. Any other value
        // leaves the row unchanged.
        if( user != null) {
            final int status = user.getRealnameAuth();
            if (status == 0) {
                realnameItem.setRightTvText(getString(R.string.noauth));
                realnameItem.setEnabled(true);
            } else if (status == 1) {
                realnameItem.setRightTvText(getString(R.string.authing));
                realnameItem.setEnabled(false);
            } else if (status == 2) {
                realnameItem.setRightTvText(getString(R.string.authed));
                realnameItem.setEnabled(false);
            } else if(status == 3){
                realnameItem.setRightTvText(getString(R.string.noauth1));
                realnameItem.setEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing in this fragment starts a tagged request, so the request callbacks are left empty.
     */
    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onComplete(String tag) {

    }

    @Override
    public void onError(String tag, String code, String message) {

    }

    @Override
    public void onSuccess(String tag, Object result) {
    }

    /**
     * Dispatches clicks by view id. Balance and coin open the same AccountManagerActivity as the
     * account row. Ids not listed here are ignored.
     */
    @Override
    public void onEvent(int id, Object object) {
        if (id == R.id.fragment_admin_setting) {
            UiUtils.startActivity(getActivity(), SettingActivity.class, false);
        } else if (id == R.id.fragment_admin_balance
                || id == R.id.fragment_admin_coin) {
            //余额和 集米币的detail和充值入口
            UiUtils.startActivity(getActivity(), AccountManagerActivity.class, false);
        } else if (id == R.id.fragment_admin_withdrawal) {
            //收支明细
            UiUtils.startActivity(getActivity(), PaymentsDetailActivity.class, false);
        } else if (id == R.id.fragment_admin_taobao) {
            //绑定淘宝
            UiUtils.startActivity(getActivity(), BindTaoBaoActivity.class, false);
        } else if (id == R.id.fragment_admin_realname) {
            //实名认证
            UiUtils.startActivity(getActivity(), RealNameAuthActivity.class, false);
        } else if (id == R.id.fragment_admin_message) {
            //消息通知
            new PhoneNoticeDialog(getActivity(), 237).showDialog();
        } else if (id == R.id.fragment_admin_collection) {
            //绑定银行收款账号
            UiUtils.startActivity(getActivity(), BindBankCardActivity.class, false);
        } else if (id == R.id.fragment_admin_account) {
            //账号管理
            UiUtils.startActivity(getActivity(), AccountManagerActivity.class, false);
        } else if (id == R.id.fragment_admin_promote) {
            //我要推广
            UiUtils.startActivity(getActivity(), MyPromoteActivity.class, false);
        } else if (id == R.id.fragment_admin_safe_setting) {
            //安全设置
            UiUtils.startActivity(getActivity(), SafeSettingActivity.class, false);
        } else if (id == R.id.fragment_admin_help) {
            //帮助中心
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The help page is passed as title and url extras, with the url read from the system
            // config held by YueKeApplication.
            intent.putExtra("title", getString(R.string.setting_kefu));
            intent.putExtra("url", YueKeApplication.getSystemConfig().getHelpUrl());
            startActivity(intent);
        }else if(id == R.id.fragment_admin_merchants){
            //商家合作
            QqUtils.openChat(getActivity(), YueKeApplication.getSystemConfig().getQq_seller());
        }
    }
}
