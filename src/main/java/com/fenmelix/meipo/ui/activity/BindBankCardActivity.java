/*
 * Shows the user's bound bank card, or an empty view that leads to AddBankCardActivity, and can
 * remove the binding. LatestQuery fetches the card; a card with an account fills the card views
 * and is saved to BankCardCache, otherwise the empty view is shown. Delete asks for confirmation
 * through a dialog whose code 214 event runs deleteBind, which sends the stored account through
 * AccountQuery. A successful delete resets the bind status in the application's user info and in
 * UserInfoCache, clears BankCardCache and shows the empty view. A code 213 event reloads the card;
 * RxBus registration starts in setupViews and ends in onDestroy.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.BankCard;
import com.fenmelix.meipo.cache.BankCardCache;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.AccountQuery;
import com.fenmelix.meipo.request.LatestQuery;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:绑定银行卡
 */

public class BindBankCardActivity extends BaseRequestActivity{

    PublicTitle titleBar;

    TextView emptyView;

    RelativeLayout cardLayout;

    TextView bankNameText;

    TextView userNameText;

    TextView numberText;

    /**
     * Account number of the displayed card, set when a card loads and emptied after a delete;
     * deleteBind sends it as the query argument.
     */
    String account;

    TextView dateText;

    ImageView deleteButton;

    /**
     * Both requests are created on first use and reused afterwards.
     */
    LatestQuery bankCardRequest;
    AccountQuery deleteRequest;

    /**
     * These tags tell the two requests apart in onSuccess and onError.
     */
    String bankCardTag = "bankCard";
    String deleteTag = "deleteBankCard";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        emptyView = findViewById(R.id.activity_bind_bankcard_empty);
        cardLayout = findViewById(R.id.activity_bind_bankcard_layout);
        bankNameText = findViewById(R.id.activity_bind_bankcard_name);
        userNameText = findViewById(R.id.activity_bind_bankcard_username);
        numberText = findViewById(R.id.activity_bind_bankcard_number);
        dateText = findViewById(R.id.activity_bind_bankcard_date);
        deleteButton = findViewById(R.id.activity_bind_bankcard_delete);
    }

    @Override
    public void setupViews() {
        RxBus.getDefault().register(this);

        titleBar.setTitleTv(getString(R.string.bind_bankcard_title));

        // The initial load; code 213 events repeat it.
        loadBankCard();
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindSlowClick(emptyView, this);
        ClickBinder.bindSlowClick(cardLayout, this);
        ClickBinder.bindSlowClick(deleteButton, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bankcark;
    }

    @Override
    public void onEvent(int viewId, Object data) {
        if (viewId == R.id.public_title_left) {//返回
            finish();
        }else if(viewId == R.id.activity_bind_bankcard_empty){//添加
            Intent addCard = new Intent(this,AddBankCardActivity.class);
            startActivity(addCard);
        }else if(viewId == R.id.activity_bind_bankcard_layout){
            // Tapping the card closes this screen.
            finish();
        }else if(viewId == R.id.activity_bind_bankcard_delete){//删除
            // The dialog reports on code 214, which deleteBind handles.
            showDialog(214,getString(R.string.bind_bankcard_delete_hint), null, null, null, false);
        }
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
    public void onError(String tag,String errorCode, String errorMsg) {
        if(!isFinishing()){
            // A failed card request falls back to the empty state; a failed delete keeps the card.
            if(TextUtils.equals(tag,bankCardTag)){
                emptyView.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.GONE);
            }
            showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String tag, Object o) {
        if(!isFinishing()){
            if(TextUtils.equals(tag,bankCardTag)){//银行卡
                BankCard bankCard = (BankCard)o;
                // A null result or a card with an empty account counts as no card bound.
                if(bankCard == null || StringUtils.isEmpty(bankCard.getAccount())){
                    emptyView.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                }else {
                    bankNameText.setText(bankCard.getBank());
                    userNameText.setText(bankCard.getUserName());

                    account = bankCard.getAccount();
                    numberText.setText(account);

                    dateText.setText(bankCard.getDate());

                    emptyView.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);

                    // The cache is written only when a card with an account is present.
                    BankCardCache.getInstance().saveBankCard(bankCard);
                }
            }else if(TextUtils.equals(tag,deleteTag)){//删除绑定
                showToast(R.string.delete_suc);
                //更新缓存
                YueKeApplication.getUserInfo().setBindBankStatus(0);
                Map<String,Object> changeField = new HashMap<>();
                changeField.put("bank_status",0);
                UserInfoCache.getInstance().updateUserInfo(YueKeApplication.getUserInfo().getUserId(),changeField);
                BankCardCache.getInstance().clearBankCard();

                // Emptied so the card number from the deleted binding is no longer held.
                account = "";
                emptyView.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delivered on the main thread; the payload is ignored and the card is fetched again.
     */
    @RxSubscribe(code = 213,observeOnThread = EventThread.MAIN)
    public void refreshBind(String empty) {
        loadBankCard();
    }

    /**
     * Runs on the main thread when code 214 is posted and sends the account currently held in the
     * account field.
     */
    @RxSubscribe(code = 214,observeOnThread = EventThread.MAIN)
    public void deleteBind(String empty) {
        if(deleteRequest == null){
            deleteRequest = new AccountQuery(deleteTag,this);
        }
        deleteRequest.query(account,true);
    }

    private void loadBankCard(){
        if(bankCardRequest == null){
            bankCardRequest = new LatestQuery(bankCardTag,this);
        }
        bankCardRequest.fetch(true);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
