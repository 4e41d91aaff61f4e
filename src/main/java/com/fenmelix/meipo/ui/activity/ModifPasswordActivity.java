/*
 * Changes the account password in two steps: first request a verification code for a phone number,
 * then submit that code with the MD5 hash of the new password. Both steps check the two password
 * fields the same way: each must be non-empty, at least 6 characters long, and equal to the other.
 * The phone comes from the intent when the screen is opened with the "forget" flag, and from the
 * logged-in user's info otherwise. Requests report back through onStart, onComplete, onError and
 * onSuccess, and codeTag and modifyTag tell them apart. A successful code request starts a
 * countdown that keeps the code button disabled until its last tick. After a successful change,
 * the hashed password is written to the in-memory user info and to UserInfoCache, and then the
 * screen closes.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.CodeSender;
import com.fenmelix.meipo.request.PasswordModifier;
import com.fenmelix.meipo.util.InputUtil;
import com.fenmelix.meipo.util.Md5Utils;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.TimerUtil;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ModifPasswordActivity extends BaseRequestActivity {
    PublicTitle title;
    EditText newPwdEdit;
    EditText newPwdReEdit;
    EditText codeEdit;
    TextView codeButton;
    MyTextView submitBtn;

    /**
     * Phone number used only in forget mode, read from the intent's "mobile" extra.
     */
    String mobile;
    /**
     * The plain new password, kept from submit until onSuccess, where it is hashed again to update
     * the stored user info.
     */
    String newPassword;

    CodeSender codeSender;
    PasswordModifier modifier;
    /**
     * Handle to the running countdown; cancelCountDown disposes it and sets it back to null.
     */
    Disposable countDownDisposable;

    /**
     * The request objects are built with these tags, and the callbacks compare against them to
     * know which request answered.
     */
    String codeTag = "getCode";
    String modifyTag = "modifPassword";

    /**
     * True when the intent carries "forget"=true; in that case the intent's mobile is used instead
     * of the user info's mobile.
     */
    boolean isForget = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modif_password;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        title = findViewById(R.id.activity_modif_password_title);
        newPwdEdit = findViewById(R.id.activity_modif_password_new_edit);
        newPwdReEdit = findViewById(R.id.activity_modif_password_new_edit_re);
        codeEdit = findViewById(R.id.activity_modif_password_recode_edit);
        codeButton = findViewById(R.id.activity_modif_password_get_recode);
        submitBtn = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void setupViews() {
        // countDown only receives its ticks because of this registration; onDestroy unregisters.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            isForget = intent.getBooleanExtra("forget", false);
            mobile = intent.getStringExtra("mobile");
        }
        title.setBackgroundResource(R.mipmap.nav_bg);
        title.setLeftDrawables(R.mipmap.nav_return_white, 0);
        title.setTitleTvColor(R.color.color_ffffff);
        title.setTitleTv(getString(R.string.modif_password_title));
        ViewStyleUtils.applyStyle(newPwdEdit, 0, 0, R.dimen.margin_4, R.color.color_ffffff);
        ViewStyleUtils.applyStyle(newPwdReEdit, 0, 0, R.dimen.margin_4, R.color.color_ffffff);
        ViewStyleUtils.applyStyle(codeEdit, 0, 0, R.dimen.margin_4, R.color.color_ffffff);
        ViewStyleUtils.applyStyle(codeButton, R.dimen.margin_1, R.color.color_ec333b, R.dimen.margin_4, R.color.color_ffffff);
        ViewStyleUtils.applyStyle(submitBtn, 0, 0, R.dimen.margin_4, R.color.color_ec333b);
        submitBtn.setText(R.string.withdrawal_sub);
        // Both password fields accept at most 16 characters from edit_digits1, and the code field
        // at most 6 characters from edit_digits3.
        char[] pwdDigits = getString(R.string.edit_digits1).toCharArray();
        InputUtil.setNumericInputFilter(newPwdEdit, 16, pwdDigits, 1, true);
        InputUtil.setNumericInputFilter(newPwdReEdit, 16, pwdDigits, 1, true);
        char[] codeDigits = getString(R.string.edit_digits3).toCharArray();
        InputUtil.setNumericInputFilter(codeEdit, 6, codeDigits, 2, false);
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(title.getLeftIv(), this);
        ClickBinder.bindSlowClick(codeButton, this);
        ClickBinder.bindSlowClick(submitBtn, this);
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        if (eventId == R.id.public_title_left) {
            finish();
        } else if (eventId == R.id.activity_modif_password_get_recode) {
            // The password checks run before any code is sent, so an invalid password never
            // triggers a code request; for example "abc12" (5 characters) stops at the length
            // check.
            String newPwd = newPwdEdit.getText().toString().trim();
            if (StringUtils.isEmpty(newPwd)) {
                showToast(R.string.modif_password_new_hint1);
                return;
            } else if (newPwd.length() < 6) {
                showToast(R.string.modif_password_new_hint);
                return;
            }
            String newPwdRe = newPwdReEdit.getText().toString().trim();
            if (StringUtils.isEmpty(newPwdRe)) {
                showToast(R.string.modif_password_new_re_hint);
                return;
            } else if (!TextUtils.equals(newPwd, newPwdRe)) {
                showToast(R.string.modif_password_new_re_hint1);
                return;
            }
            // The button is disabled before sending, so repeated taps cannot fire a second
            // request. onError re-enables it for the code tag, and the countdown re-enables it on
            // its last tick.
            setCodeButtonEnabled(false);
            // The sender and the modifier are created on first use and reused after that.
            if (codeSender == null) {
                codeSender = new CodeSender(codeTag, this);
            }
            if (isForget) {
                codeSender.sendCode(mobile);
            } else {
                codeSender.sendCode(YueKeApplication.getUserInfo().getMobile());
            }
        } else if (eventId == R.id.public_btn_tv) {
            String newPwd = newPwdEdit.getText().toString();
            if (StringUtils.isEmpty(newPwd)) {
                showToast(R.string.modif_password_new_hint1);
                return;
            } else if (newPwd.length() < 6) {
                showToast(R.string.modif_password_new_hint);
                return;
            }
            String newPwdRe = newPwdReEdit.getText().toString();
            if (StringUtils.isEmpty(newPwdRe)) {
                showToast(R.string.modif_password_new_re_hint);
                return;
            } else if (!TextUtils.equals(newPwd, newPwdRe)) {
                showToast(R.string.modif_password_new_re_hint1);
                return;
            }

            // Saved so that onSuccess can hash the same value for the local cache.
            newPassword = newPwd;
            // 验证码
            String vcode = codeEdit.getText().toString();
            if (StringUtils.isEmpty(vcode)) {
                showToast(R.string.modif_password_code_hint);
                return;
            }
            // The request body holds the phone, the code and the MD5 hex of the password; the
            // plain password is not put into it.
            Map<String, String> kvs = new HashMap<>();
            if (isForget) {
                kvs.put("phone", mobile);
            } else {
                kvs.put("phone", YueKeApplication.getUserInfo().getMobile());
            }
            kvs.put("code", vcode);
            kvs.put("password", Md5Utils.md5Hex(newPassword));
            if (modifier == null) {
                modifier = new PasswordModifier(modifyTag, this);
            }
            modifier.modify(kvs, true);
        }
    }

    @Override
    public void onStart(String tag) {
        showLoading(R.string.subing_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // Callbacks that arrive after finish() are dropped, so no toast or view change reaches a
        // closing screen.
        if (!isFinishing()) {
            if (TextUtils.equals(codeTag, tag)) {
                setCodeButtonEnabled(true);
            }
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (!isFinishing()) {
            if (TextUtils.equals(codeTag, tag)) {
                // The countdown starts only after the server accepts the code request. The
                // argument equals the RxBus code that countDown subscribes to.
                countDownDisposable = TimerUtil.countDown(204);
            } else if (TextUtils.equals(modifyTag, tag)) {
                showToast(R.string.forgot_three_password_suc);
                // This is the same hash that was sent in the request, stored in both the in-memory
                // user info and UserInfoCache so that later reads match.
                String pwd = Md5Utils.md5Hex(newPassword);
                YueKeApplication.getUserInfo().setPassword(pwd);
                Map<String, Object> kvs = new HashMap<>();
                kvs.put("password", pwd);
                UserInfoCache.getInstance().updateUserInfo(YueKeApplication.getUserInfo().getUserId(), kvs);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is disposed before unregistering, so this screen gets no further ticks.
        cancelCountDown();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxSubscribe(code = 204, observeOnThread = EventThread.MAIN)
    public void countDown(int countDown) {
        // A tick of 1 or less ends the countdown: the timer is disposed, the label is reset and
        // the button is enabled. A tick of 5, for example, shows the formatted re-get text with 5.
        if (countDown <= 1) {
            cancelCountDown();
            codeButton.setText(R.string.login_getcode);
            setCodeButtonEnabled(true);
        } else {
            codeButton.setText(UiUtils.getFormattedString(R.string.login_re_getcode, countDown));
        }
    }

    private void cancelCountDown() {
        // The null and isDisposed checks make a second call harmless, as when the last tick is
        // followed by onDestroy.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    private void setCodeButtonEnabled(boolean enabled) {
        codeButton.setEnabled(enabled);
        // Red text marks the enabled state and grey the disabled one, so the colour always follows
        // setEnabled.
        if (enabled) {
            codeButton.setTextColor(UiUtils.getColor(R.color.color_ec333b));
        } else {
            codeButton.setTextColor(UiUtils.getColor(R.color.color_aaaaaa));
        }
    }
}
