/*
 * Lets the user withdraw part of their balance to a bank card. setupViews shows the balance from
 * the application's user info. onResume re-reads the bank card from BankCardCache each time the
 * screen returns, for example from BindBankCardActivity. The submit button checks the amount, card
 * and password, then sends WithdrawalRequest with the password MD5-hashed. On success, the balance
 * and total-withdrawn figures are updated both in the application user info and in UserInfoCache,
 * and the screen closes.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.BankCard;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.WithdrawalRequest;
import com.fenmelix.meipo.util.Md5Utils;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.PublicTitleText;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithdrawalActivity extends BaseRequestActivity {

    PublicTitle titleBar;
    TextView moneyHintView, hintView;
    PublicTitleEdit moneyLayout, passwordLayout;
    PublicTitleText bankCardLayout;
    MyTextView submitButton;
    BankCard bankCard;

    /**
     * balanceMoney is read once in setupViews. withdrawMoney is set on each submit and read in
     * onSuccess to update the totals.
     */
    int balanceMoney, withdrawMoney;

    WithdrawalRequest withdrawalRequest;
    String requestTag = "withdrawal";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        moneyHintView = findViewById(R.id.activity_withdrawal_yes);
        hintView = findViewById(R.id.activity_withdrawal_hint);
        moneyLayout = findViewById(R.id.activity_withdrawal_money_layout);
        bankCardLayout = findViewById(R.id.activity_withdrawal_bank_card);
        passwordLayout = findViewById(R.id.activity_withdrawal_password_layout);
        submitButton = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void setupViews() {
        titleBar.setTitleTv(getString(R.string.account_item1));

        //界面风格处理
        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880,
                R.dimen.margin_4, R.color.color_fcf0dd);

        moneyLayout.setLeftTvText(getString(R.string.withdrawal_money_title));
        // Limits typed characters to those listed in edit_digits2.
        moneyLayout.getRightEt().setKeyListener(DigitsKeyListener.getInstance(getString(R.string.edit_digits2)));
        moneyLayout.setRrightEtHint(getString(R.string.withdrawal_money_title_hint));

        bankCardLayout.setLeftTextStyle(0, R.color.color_444444);
        bankCardLayout.setLeftTvText(getString(R.string.withdrawal_bank_card));
        bankCardLayout.setRightDrawables(R.mipmap.mine_list_more, R.dimen.margin_10);
        bankCardLayout.setRightTextStyle(0, R.color.color_b6b6b6, R.color.color_333333);
        bankCardLayout.setRightTvHint(getString(R.string.withdrawal_bank_card_hint));

        passwordLayout.setLeftTvText(getString(R.string.withdrawal_password));
        passwordLayout.getRightEt().setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordLayout.setRrightEtHint(getString(R.string.withdrawal_password_hint));

        submitButton.setTextColorTv(R.color.color_ffffff);
        submitButton.setText(R.string.withdrawal_sub);

        // Read once here and not refreshed on resume.
        balanceMoney = YueKeApplication.getUserInfo().getBalanceMoney();
        showBalance(balanceMoney);
        ViewStyleUtils.applyStyle(submitButton, 0, 0,
                R.dimen.margin_23, R.color.color_ec333b);
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so a card bound on the next screen appears on return.
        bankCard = BankCardCache.getInstance().getBankCard();
        if (bankCard != null) {
            String cardNo = bankCard.getAccount();
            if (!StringUtils.isEmpty(cardNo)) {
                // Only the last four digits are shown, along with the holder name; for example
                // "6222001234567890" shows "7890".
                String lastFour = cardNo.substring(cardNo.length() - 4);
                bankCardLayout.setRightTvText(UiUtils.getFormattedString(R.string.withdrawal_bank_card_content, lastFour, bankCard.getUserName()));
            } else {
                bankCardLayout.setRightTvText("");
            }
        } else {
            bankCardLayout.setRightTvText("");
        }
        super.onResume();
    }

    /**
     * 显示余额
     *
     * @param balance 余额
     */
    private void showBalance(int balance) {
        // Styling expects the formatted amount to open the text: the first yuan.length()
        // characters get 28dp white, and the last 8 characters get 14dp in a pale color. For
        // example, yuan "12.50" styles characters 0 to 4. The true flag makes the sizes dip units.
        String yuan = StringUtils.formatMoney(balance);
        String content = UiUtils.getFormattedString(R.string.withdrawal_money_yes, yuan);
        Spannable spannable = new SpannableString(content);
        spannable.setSpan(new AbsoluteSizeSpan(28, true), 0, yuan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(14, true), content.length() - 8, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ffffff)), 0,
                yuan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ffd8d7)), content.length() - 8,
                content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyHintView.setText(spannable);
    }

    /**
     * The disabled state uses the lighter background color.
     */
    private void setSubmitEnabled(boolean isEnabled) {
        submitButton.setEnabled(isEnabled);
        if (isEnabled) {
            ViewStyleUtils.applyStyle(submitButton, 0, 0,
                    R.dimen.margin_23, R.color.color_ec333b);
        } else {
            ViewStyleUtils.applyStyle(submitButton, 0, 0,
                    R.dimen.margin_23, R.color.color_ffc6c8);
        }
    }

    @Override
    public void onStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String errorMessage) {
        if (isFinishing()) {
            return;
        }
        // Only errors from the withdrawal request are shown as toasts.
        if (TextUtils.equals(requestTag, tag)) {
            showToast(errorMessage);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(this.requestTag, requestTag)) {
            showToast(R.string.withdrawal_suc);
            // The new balance is the old one minus the submitted amount. For example, 10000 − 2500
            // leaves 7500, and the withdrawn total grows by 2500.
            int remaining = balanceMoney - withdrawMoney;
            UserInfo userInfo = YueKeApplication.getUserInfo();
            userInfo.setBalanceMoney(remaining);
            userInfo.setWithdrawalMoney(userInfo.getWithdrawalMoney() + withdrawMoney);
            // Only the two changed fields are written to the cache, under their stored key names.
            Map<String, Object> changes = new HashMap<>();
            changes.put("wallet_money", remaining);
            changes.put("withdrawal_money", userInfo.getWithdrawalMoney());
            YueKeApplication.setUserInfo(userInfo);
            UserInfoCache.getInstance().updateUserInfo(userInfo.getUserId(), changes);
            finish();
        }
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        // Tapping the card row opens BindBankCardActivity; onResume picks up the result.
        ClickBinder.bindSlowClick(bankCardLayout, this);
        ClickBinder.bindSlowClick(submitButton, this);
    }

    @Override
    public void onEvent(int flag, Object data) {
        switch (flag) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.activity_withdrawal_bank_card:
                UiUtils.startActivity(this, BindBankCardActivity.class,
                        false);
                break;
            case R.id.public_btn_tv:
                String moneyStr = moneyLayout.getRightEt().getText().toString().trim();
                // An invalid amount stops here, and this method shows no toast for it.
                if (!StringUtils.isValidMoney(moneyStr)) {
                    return;
                }
                // Stored before the card and password checks, so onSuccess subtracts whatever the
                // last submit parsed.
                withdrawMoney = StringUtils.parseMoney(moneyStr);
                if (bankCard == null || TextUtils.isEmpty(bankCard.getAccount())) {
                    showToast(R.string.withdrawal_bank_card_hint);
                    return;
                }
                String passwordStr = passwordLayout.getRightEt().getText().toString().trim();
                if (StringUtils.isEmpty(passwordStr)) {
                    showToast(R.string.withdrawal_password_hint);
                    return;
                }
                // Only the MD5 hex of the password goes into the request.
                String pwd = Md5Utils.md5Hex(passwordStr);
                Map<String, String> params = new HashMap<>();
                params.put("password", pwd);
                params.put("user_name", bankCard.getUserName());
                params.put("bank", bankCard.getBank());
                params.put("account", bankCard.getAccount());
                params.put("money", Integer.toString(withdrawMoney));
                // Created on the first submit and reused; its tag matches requestTag for the
                // callbacks above.
                if (withdrawalRequest == null) {
                    withdrawalRequest = new WithdrawalRequest(requestTag, this);
                }
                withdrawalRequest.execute(params, true);
                break;
        }
    }
}
