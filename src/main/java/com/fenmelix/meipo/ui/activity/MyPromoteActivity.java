/*
 * Shows the user's promotion summary: a proxy level from the cached user info, a balance, and four
 * counts (two register counts, buyers and shops). setupViews first shows placeholder zeros; then
 * PromoteLoader loads the real figures and onSuccess redraws them through showStats. showStats
 * formats each count line so that the leading number is larger and darker than the rest of the
 * text. The main button posts RxBus code 217 with value 1 and closes the screen. The other two
 * rows open the promotion record list, or a web page with the rules URL from the system config.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.MyPromote;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.PromoteLoader;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitleText;

/**
 * 我的推广
 *
 */
public class MyPromoteActivity extends BaseRequestActivity {
    ImageView backBtn;
    TextView jibieText;
    TextView balanceText;
    TextView canCarryText;
    TextView canCarry1Text;
    TextView withdrawalText;
    TextView shopNumText;
    MyTextView nowBtn;
    PublicTitleText recordItem;
    PublicTitleText rulesItem;
    /**
     * Created and started in setupViews; its callbacks come back to this activity tagged with
     * promoteTag.
     */
    PromoteLoader loader;
    String promoteTag = "myPromote";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_promote;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        backBtn = findViewById(R.id.activity_account_manager_back);
        jibieText = findViewById(R.id.activity_account_jibie);
        balanceText = findViewById(R.id.activity_account_manager_balance);
        canCarryText = findViewById(R.id.activity_account_manager_can_carry);
        canCarry1Text = findViewById(R.id.activity_account_manager_can_carry1);
        withdrawalText = findViewById(R.id.activity_account_manager_withdrawal);
        shopNumText = findViewById(R.id.activity_my_promote_shop_num);
        nowBtn = findViewById(R.id.activity_my_promote_now_btn);
        recordItem = findViewById(R.id.activity_my_promote_record);
        rulesItem = findViewById(R.id.activity_my_promote_rules);
    }

    @Override
    public void setupViews() {
        UserInfo userInfo = YueKeApplication.getUserInfo();
        if (userInfo != null) {
            // The level text is left unset when no user info is cached.
            jibieText.setText(userInfo.getProxy());
        }
        // Zeros fill the views until the load returns, so the count lines already have their
        // styled form before any data arrives.
        showStats("0.00", "0", "0", "0", "0");
        ViewStyleUtils.applyStyle(nowBtn, 0, 0, R.dimen.margin_23,
                R.color.color_ec333c, R.color.color_ec323d, R.color.color_f95741);
        nowBtn.setText(getString(R.string.promote_btn));
        recordItem.setLeftTextStyle(0, R.color.color_000000);
        recordItem.setLeftTvText(getString(R.string.promote_record));
        recordItem.setRightDrawables(R.mipmap.mine_list_more, 0);
        rulesItem.setLeftTextStyle(0, R.color.color_000000);
        rulesItem.setLeftTvText(getString(R.string.promote_rules));
        rulesItem.setRightDrawables(R.mipmap.mine_list_more, 0);
        loader = new PromoteLoader(promoteTag, this);
        // Loading starts right after the views are set up; onStart shows a loading dialog and
        // onComplete dismisses it.
        loader.load(true);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(backBtn, this);
        ClickBinder.bindSlowClick(nowBtn, this);
        ClickBinder.bindSlowClick(recordItem, this);
        ClickBinder.bindSlowClick(rulesItem, this);
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        if (eventId == R.id.activity_account_manager_back) {
            finish();
        } else if (eventId == R.id.activity_my_promote_now_btn) {
            // Posts 1 on code 217 for another listener, then closes this screen.
            RxBus.getDefault().post(217, 1);
            finish();
        } else if (eventId == R.id.activity_my_promote_record) {
            UiUtils.startActivity(this, PromoteRecordActivity.class, false);
        } else if (eventId == R.id.activity_my_promote_rules) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.promote_rules));
            // The rules URL is read from the system config at the moment of the tap.
            intent.putExtra("url", YueKeApplication.getSystemConfig().getPromoteRulesUrl());
            startActivity(intent);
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
    public void onError(String tag, String code, String msg) {
        // An error from any request only shows its message, and only while the screen is not
        // finishing.
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Only results tagged promoteTag are cast to MyPromote. The money value goes through
        // StringUtils.formatMoney and the counts through Integer.toString.
        if (!isFinishing() && TextUtils.equals(tag, promoteTag)) {
            MyPromote promote = (MyPromote) result;
            showStats(StringUtils.formatMoney(promote.getMoney()), Integer.toString(promote.getRegisterNum()),
                    Integer.toString(promote.getRegisterNum2()),
                    Integer.toString(promote.getBuyerNum()), Integer.toString(promote.getShopNum()));
        }
    }

    /**
     * Every count line is built the same way: format the resource string with the number, then
     * style the range [0, len) at 17dp in 6a6a6a and the range [len, end) at 13dp in ababab.
     */
    private void showStats(String balance, String registerNum, String registerNum2, String buyerNum, String shopNum) {
        balanceText.setText(balance);

        // len is the length of the number, so the styling assumes the formatted string begins with
        // it. For example, registerNum "125" gives len 3, so characters 0 to 2 are large and
        // everything from index 3 on is small.
        int len = registerNum.length();
        String hint = UiUtils.getFormattedString(R.string.promote_num_hint, registerNum);
        Spannable spannable = new SpannableString(hint);
        // The true argument makes 17 a size in density-independent pixels rather than raw pixels.
        spannable.setSpan(new AbsoluteSizeSpan(17, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(13, true), len, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                len, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        canCarryText.setText(spannable);

        // Same steps for the second register count, reusing len, hint and spannable.
        len = registerNum2.length();
        hint = UiUtils.getFormattedString(R.string.promote_num_hint1, registerNum2);
        spannable = new SpannableString(hint);
        spannable.setSpan(new AbsoluteSizeSpan(17, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(13, true), len, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                len, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        canCarry1Text.setText(spannable);

        // Buyer count line, built with the same steps.
        len = buyerNum.length();
        hint = UiUtils.getFormattedString(R.string.promote_buyer_hint, buyerNum);
        spannable = new SpannableString(hint);
        spannable.setSpan(new AbsoluteSizeSpan(17, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(13, true), len, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                len, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        withdrawalText.setText(spannable);

        // Shop count line, built with the same steps.
        len = shopNum.length();
        hint = UiUtils.getFormattedString(R.string.promote_shop_hint, shopNum);
        spannable = new SpannableString(hint);
        spannable.setSpan(new AbsoluteSizeSpan(17, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)),
                0, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(13, true), len, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)),
                len, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        shopNumText.setText(spannable);
    }
}
