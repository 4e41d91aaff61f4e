/*
 * Shows the user's wallet: the balance, the coin and the amount being withdrawn. These are read
 * from the application's UserInfo each time the screen resumes, and each amount is drawn in larger
 * dark text with the rest of its label smaller and lighter. Four item buttons open withdrawal,
 * bank card binding, payment details, or a coin exchange dialog. The exchange runs through RxBus:
 * the dialog is created with code 239, exchangeCoin subscribes to code 239 while the activity is
 * registered, and it fires an IdQuery tagged exchangeKey. A successful exchange writes the new
 * balance and coin into both the in-memory UserInfo and UserInfoCache, then redraws the labels.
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
import com.fenmelix.meipo.bean.ExchangeCoin;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.IdQuery;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.ExchangeCoinDialog;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户管理
 */
public class AccountManagerActivity extends BaseRequestActivity {
    ImageView backView;
    TextView balanceView;
    TextView canCarryView;
    TextView coinView;
    TextView withdrawalView;
    ImageView item1View;
    ImageView item2View;
    ImageView item3View;
    ImageView item4View;

    /**
     * Built on the first exchange with exchangeKey and this activity, then reused, so onSuccess
     * can recognise its reply by that tag.
     */
    IdQuery exchangeHelper;
    String exchangeKey="exchangCoin";

    @Override
    public void initViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.activity_account_manager_back);
        balanceView = findViewById(R.id.activity_account_manager_balance);
        canCarryView = findViewById(R.id.activity_account_manager_can_carry);
        coinView = findViewById(R.id.activity_account_manager_coin);
        withdrawalView = findViewById(R.id.activity_account_manager_withdrawal);

        item1View = findViewById(R.id.activity_account_manager_item1);
        item2View = findViewById(R.id.activity_account_manager_item2);
        item3View = findViewById(R.id.activity_account_manager_item3);
        item4View = findViewById(R.id.activity_account_manager_item4);
    }

    @Override
    public void setupViews() {
        // Registering is what lets exchangeCoin receive code 239 events; it is paired with the
        // unregister in onDestroy.
        RxBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void onStart(String tag) {
        showLoading(R.string.loading_hint,true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // No toast is shown once the activity is already finishing.
        if (!isFinishing()){
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object o) {
        if (!isFinishing()){
            // Only the coin exchange reply is handled; a success with any other tag is ignored.
            if (TextUtils.equals(exchangeKey,tag)){
                ExchangeCoin exchangeCoin= (ExchangeCoin) o;
                if (exchangeCoin!=null){
                    UserInfo userInfo = YueKeApplication.getUserInfo();
                    // Only balance and coin are replaced; the withdrawal amount keeps its old
                    // value.
                    userInfo.setBalanceMoney(exchangeCoin.getBalanceMoney());
                    userInfo.setCoin(exchangeCoin.getCoin());
                    YueKeApplication.setUserInfo(userInfo);

                    // The cache keys differ from the bean's names: the balance is stored under
                    // wallet_money.
                    Map<String, Object> map = new HashMap<>();
                    map.put("wallet_money", exchangeCoin.getBalanceMoney());
                    map.put("coin", exchangeCoin.getCoin());

                    UserInfoCache.getInstance().updateUserInfo(YueKeApplication.getUserInfo().getUserId(), map);
                    // Redraw here because onResume does not run again while the screen stays in
                    // front.
                    refreshBalances();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-reads UserInfo every time the screen returns to the foreground, so amounts changed
        // while it was away are shown.
        refreshBalances();
        super.onResume();
    }

    /**
     * Builds all three labels the same way. It formats the amount, or uses 0.00 when there is no
     * user, and inserts it into a string resource. It then spans the first len characters at 17dp
     * in 6a6a6a and the rest at 13dp in ababab. The spans assume the formatted resource starts
     * with the amount: a balance of "128.50" gives len 6, so characters 0 to 5 are large and
     * everything after is the small suffix.
     */
    private void refreshBalances(){
        UserInfo userinfo = YueKeApplication.getUserInfo();
        String balance = "0.00";
        if(userinfo != null){
            balance = StringUtils.formatMoney(userinfo.getBalanceMoney());
        }
        // balanceView gets the bare amount, with no label and no spans.
        balanceView.setText(balance);
        int balanceLen = balance.length();
        String balanceString = UiUtils.getFormattedString(R.string.admin_balance, balance);
        Spannable ss = new SpannableString(balanceString);
        ss.setSpan(new AbsoluteSizeSpan(17, true), 0, balanceLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)), 0, balanceLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(13, true), balanceLen, balanceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)), balanceLen, balanceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        canCarryView.setText(ss);

        String coin = "0.00";
        if(userinfo != null){
            coin = StringUtils.formatMoney(userinfo.getCoin());
        }
        int coinLen = coin.length();
        String coinString = UiUtils.getFormattedString(R.string.admin_coin, coin);
        Spannable coinSs = new SpannableString(coinString);
        coinSs.setSpan(new AbsoluteSizeSpan(17, true), 0, coinLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinSs.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)), 0, coinLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coinSs.setSpan(new AbsoluteSizeSpan(13, true), coinLen, coinString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coinSs.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)), coinLen, coinString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coinView.setText(coinSs);


        String withd = "0.00";
        if(userinfo != null){
            withd = StringUtils.formatMoney(userinfo.getWithdrawalMoney());
        }
        int withdLen = withd.length();
        String withdString = UiUtils.getFormattedString(R.string.admin_withdrawaling, withd);
        Spannable withdSs = new SpannableString(withdString);
        withdSs.setSpan(new AbsoluteSizeSpan(17, true), 0, withdLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdSs.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_6a6a6a)), 0, withdLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        withdSs.setSpan(new AbsoluteSizeSpan(13, true), withdLen, withdString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdSs.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_ababab)), withdLen, withdString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        withdrawalView.setText(withdSs);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindClick(backView,this);
        ClickBinder.bindClick(item1View,this);
        ClickBinder.bindClick(item2View,this);
        ClickBinder.bindClick(item3View,this);
        ClickBinder.bindClick(item4View,this);
    }

    @Override
    public void onEvent(int eventId, Object t) {
        // eventId is compared with the ids of the views bound in bindListeners.
        if (eventId==R.id.activity_account_manager_back){
            finish();
        }else if (eventId==R.id.activity_account_manager_item1){
            UserInfo userInfo = YueKeApplication.getUserInfo();
            // Only withdrawal needs a user id; without one the login screen opens with isClose set
            // to true, and the withdrawal screen is not started.
            if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())){
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("isClose", true);
                startActivity(intent);
                return;
            }
            UiUtils.startActivity(this, WithdrawalActivity.class,false);
        }else if (eventId==R.id.activity_account_manager_item2){
            UiUtils.startActivity(this, BindBankCardActivity.class,false);
        }else if (eventId==R.id.activity_account_manager_item3){
            UiUtils.startActivity(this, PaymentsDetailActivity.class,false);
        }else if (eventId==R.id.activity_account_manager_item4){
            // The 239 given to the dialog must equal the RxSubscribe code on exchangeCoin so that
            // both use the same bus channel.
            new ExchangeCoinDialog(this,239).show();
        }
    }

    /**
     * Delivered on the main thread as observeOnThread asks; each event sends a new query with the
     * given coin amount.
     */
    @RxSubscribe(code = 239,observeOnThread = EventThread.MAIN)
    public void exchangeCoin(int coin){
        if (exchangeHelper==null){
            exchangeHelper=new IdQuery(exchangeKey,this);
        }
        exchangeHelper.query(coin,true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super ends the code 239 subscription before the activity is torn
        // down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
