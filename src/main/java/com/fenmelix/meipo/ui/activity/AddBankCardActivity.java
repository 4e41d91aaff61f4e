/*
 * Lets the user enter a card holder name, pick a bank from the bank_name string array in a list
 * dialog, and type a card number. These are then submitted through a FilterQuery tagged
 * bankCardKey. The holder name field rejects inserted text that has disallowed characters and caps
 * its length at 8. The bank dialog is built on the first tap and reused afterwards; picking a row
 * closes it and copies that bank name into the bank field. On success the bind status becomes 1 in
 * both the in-memory UserInfo and UserInfoCache, RxBus event 213 is posted, and the screen closes.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.request.FilterQuery;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.ui.adapter.BankNameAdapter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.dialog.RecycleViewDialog;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.ui.view.PublicTitleText;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseRequestActivity {
    PublicTitle titleBar;
    TextView hintView;
    PublicTitleEdit userNameEdit;
    PublicTitleEdit numberEdit;
    PublicTitleText bankNameText;
    /**
     * Null until the bank field is first tapped.
     */
    RecycleViewDialog bankPopup;
    MyTextView submitButton;

    FilterQuery bankCardPresenter;
    String bankCardKey = "bindBankCard";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintView = findViewById(R.id.activity_add_bankcard_hint);
        userNameEdit = findViewById(R.id.activity_add_bankcard_user_name);
        numberEdit = findViewById(R.id.activity_add_bankcard_number);
        bankNameText = findViewById(R.id.activity_add_bankcard_name);
        submitButton = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void setupViews() {
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.add_bankcard_title));

        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        ViewStyleUtils.applyStyle(submitButton, 0, 0, R.dimen.margin_4, R.color.color_ec333b);
        submitButton.setText(R.string.withdrawal_sub);

        userNameEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        userNameEdit.setLeftTvText(getString(R.string.add_bankcard_username));
        userNameEdit.getRightEt().setEnabled(true);
        // Returning "" drops the whole inserted chunk if any one of its characters fails
        // isValidNameChar, while returning null accepts the chunk unchanged. Pasting three
        // characters of which one fails therefore inserts none of them.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!StringUtils.isValidNameChar(source.charAt(i)))
                        return "";
                }
                return null;
            }
        };
        // The filters run in array order: the character check sees the raw input, then
        // LengthFilter keeps the field's total length at 8 characters or fewer.
        userNameEdit.getRightEt().setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(8)});


        userNameEdit.setRrightEtHint(getString(R.string.add_bankcard_username_hint));

        numberEdit.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        numberEdit.setLeftTvText(getString(R.string.add_bankcard_number));
        numberEdit.setRrightEtHint(getString(R.string.add_bankcard_number_hint));

        bankNameText.setBackgroundColor(UiUtils.getColor(R.color.color_ffffff));
        bankNameText.setLeftTextStyle(0, R.color.color_444444);
        bankNameText.setLeftTvText(getString(R.string.add_bankcard_name));
        bankNameText.setRightTvHint(getString(R.string.add_bankcard_name_hint));
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindClick(titleBar.getLeftIv(), this);
        ClickBinder.bindClick(bankNameText, this);
        ClickBinder.bindClick(submitButton, this);
    }

    @Override
    public void onEvent(int eventId, Object t) {
        if (eventId == R.id.public_title_left) {
            finish();
        } else if (eventId == R.id. activity_add_bankcard_name) {
            if (bankPopup==null){
                // Declared final so the adapter callback below can index into it.
                final String[] bankNames = getResources().getStringArray(R.array.bank_name);
                bankPopup = new RecycleViewDialog(this);
                bankPopup.setCompactStyle(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                bankPopup.setLayoutManager(layoutManager);
                BankNameAdapter adapter = new BankNameAdapter(this, new EventCallback() {
                    @Override
                    public void onEvent(int eventId, Object t) {
                        if (bankPopup!=null){
                            bankPopup.dismissDialog();
                        }
                        // t carries the tapped row's position in bankNames, cast to int.
                        int position = (int) t;
                        bankNameText.setRightTvText(bankNames[position]);
                    }
                });
                bankPopup.setAdapter(adapter);
                adapter.setNames(bankNames);
                // updateHeight is called after setNames, once the adapter holds the rows.
                bankPopup.updateHeight();
                bankPopup.showDialog();
            }else {
                // Later taps reopen the same dialog and adapter, keeping the list already built.
                bankPopup.showDialog();
            }
        } else if (eventId == R.id.public_btn_tv) {
            // Name and number are trimmed, and the bank name is read as the picker displayed it.
            // The checks run name, then bank, then number, and the first empty one stops with its
            // hint.
            String userName = userNameEdit.getRightEt().getText().toString().trim();
            if (StringUtils.isEmpty(userName)) {
                showToast(R.string.add_bankcard_username_hint);
                return;
            }

            String bankName = bankNameText.getRightTv().getText().toString();
            if (StringUtils.isEmpty(bankName)) {
                showToast(R.string.add_bankcard_name_hint);
                return;
            }
            String number = numberEdit.getRightEt().getText().toString().trim();
            if (StringUtils.isEmpty(number)) {
                showToast(R.string.add_bankcard_number_hint);
                return;
            }

            if (bankCardPresenter==null){
                bankCardPresenter = new FilterQuery(bankCardKey, this);
            }

            // Request keys are user_name, bank and account.
            Map<String, String> params = new HashMap<>();
            params.put("user_name", userName);
            params.put("bank", bankName);
            params.put("account", number);
            bankCardPresenter.query(params, true);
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
    public void onError(String tag, String code, String msg) {
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object o) {
        if (!isFinishing()) {
            showToast(R.string.sub_suc);
            Map<String, Object> map = new HashMap<>();
            map.put("bank_status", 1);
            // The status is written to the in-memory user and to the cache under bank_status, so
            // both hold the same value.
            YueKeApplication.getUserInfo().setBindBankStatus(1);
            UserInfoCache.getInstance().updateUserInfo(YueKeApplication.getUserInfo().getUserId(), map);
            // Posts code 213 with an empty payload for RxBus subscribers of that code.
            RxBus.getDefault().post(213, "");
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bankcard;
    }
}
