/*
 * Collects a shipping address and submits it. Province, city and area start filled from values
 * saved in PrefsStore, or empty when absent. The form is checked in screen order: consignee,
 * mobile (present, then isMobile), province, city, area, street. The first failing field shows its
 * own hint toast and stops the submit. Only when all pass is the map sent through a lazily created
 * AddAddressPresenter tagged addressKey; success shows a toast and closes the screen, and an error
 * shows the message given to onError unless the activity is finishing.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.AddAddressPresenter;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.ui.view.PublicTitleEdit;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseRequestActivity {
    PublicTitle titleBar;
    TextView hintView;
    PublicTitleEdit consigneeEdit;
    PublicTitleEdit mobileEdit;
    PublicTitleEdit provinceEdit;
    PublicTitleEdit cityEdit;
    PublicTitleEdit areaEdit;
    EditText streetEdit;
    MyTextView saveButton;

    /**
     * Created on the first valid submit and reused for later ones.
     */
    AddAddressPresenter addressPresenter;
    String addressKey = "addAddress";

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintView = findViewById(R.id.activity_add_taobao_hint);
        consigneeEdit= findViewById(R.id.activity_add_address_consignee);
        mobileEdit= findViewById(R.id.activity_add_address_mobile);
        provinceEdit = findViewById(R.id.activity_add_address_province);
        cityEdit = findViewById(R.id.activity_add_address_city);
        areaEdit = findViewById(R.id.activity_add_address_area);
        streetEdit = findViewById(R.id.activity_add_address_street);
        saveButton = findViewById(R.id.activity_add_address_save);
    }

    @Override
    public void setupViews() {
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.add_address_title));

        ViewStyleUtils.applyStyle(hintView, R.dimen.margin_1, R.color.color_fbc880, R.dimen.margin_4, R.color.color_fcf0dd);
        consigneeEdit.setLeftTvText(getString(R.string.address_consignee));
        mobileEdit.setLeftTvText(getString(R.string.address_mobile));
        provinceEdit.setLeftTvText(getString(R.string.address_province));
        cityEdit.setLeftTvText(getString(R.string.address_city));
        areaEdit.setLeftTvText(getString(R.string.address_area));

        // Prefilled from the stored keys province, city and area; the cast expects those entries
        // to hold strings.
        provinceEdit.setRrightEtText((String) PrefsStore.get("province",""));
        cityEdit.setRrightEtText((String) PrefsStore.get("city",""));
        areaEdit.setRrightEtText((String) PrefsStore.get("area",""));
        ViewStyleUtils.applyStyle(saveButton, 0, 0, R.dimen.margin_4, R.color.color_ec333b);
        saveButton.setText(R.string.withdrawal_sub);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
        ClickBinder.bindClick(saveButton,this);
    }

    @Override
    public void onEvent(int eventId, Object t) {
        // eventId is compared with the ids of the views bound in bindListeners.
        if (eventId==R.id.public_title_left){
            finish();
        }else if (eventId==R.id.activity_add_address_save){
            // The field values are read as typed, without trimming.
            String consignee = consigneeEdit.getRightEt().getText().toString();
            if (StringUtils.isEmpty(consignee)){
                showToast(R.string.address_consignee_hint);
                return;
            }

            String mobile = mobileEdit.getRightEt().getText().toString();
            if (StringUtils.isEmpty(mobile)){
                showToast(R.string.address_mobile_hint);
                return;
            } else {
                // The format is checked only after the presence check, so an empty mobile gets the
                // missing-field hint rather than the format hint.
                if (!StringUtils.isMobile(mobile)) {
                    showToast(R.string.add_taobao_layout5_hint1);
                    return;
                }
            }
            String province = provinceEdit.getRightEt().getText().toString();
            if (StringUtils.isEmpty(province)){
                showToast(R.string.address_province_hint);
                return;
            }

            String city = cityEdit.getRightEt().getText().toString();
            if (StringUtils.isEmpty(city)){
                showToast(R.string.address_city_hint);
                return;
            }

            String area = areaEdit.getRightEt().getText().toString();
            if (StringUtils.isEmpty(area)){
                showToast(R.string.address_area_hint);
                return;
            }

            String street = streetEdit.getText().toString();
            if (StringUtils.isEmpty(street)){
                showToast(R.string.address_street_hint);
                return;
            }

            if (addressPresenter==null){
                addressPresenter=new AddAddressPresenter(addressKey,this);
            }
            // The street is sent under the key address; the other keys name their fields directly.
            Map<String, String> map = new HashMap<>();

            map.put("user_name", consignee);
            map.put("phone", mobile);
            map.put("province",province);
            map.put("city",city);
            map.put("area",area);
            map.put("address",street);

            addressPresenter.query(map,true);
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
        if (!isFinishing()){
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object o) {
        // onSuccess does not check the tag, so any success reaching this activity is treated as
        // the address save.
        if (!isFinishing()){
            showToast(R.string.sub_suc);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }
}
