/*
 * Registers a new account by mobile number: the user requests a verification code, fills in the
 * form and submits it, and on success the returned login is stored and the app moves to the main
 * screen. RxBinding text-change streams drive two button states: the get-code button follows
 * whether the mobile number is valid, and the submit button follows a combined check of mobile,
 * code and password. Both network calls report through the same
 * onStart/onSuccess/onError/onComplete callbacks, told apart by codeTag and registerTag. The
 * countingDown flag is shared by the mobile watcher and the resend countdown. The mobile and
 * password fields are set on submit and read back when registration succeeds.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.ActivityStack;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Login;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.http.ResultTransformer;
import com.fenmelix.meipo.request.CodeSender;
import com.fenmelix.meipo.request.RegisterRequest;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.util.InputUtil;
import com.fenmelix.meipo.util.Md5Utils;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description 用户注册
 */
public class RegistrationActivity extends BaseRequestActivity {
    PublicTitle titleBar;
    EditText mobileEdit, codeEdit, qqEdit, passwordEdit, inviteCodeEdit;
    TextView getCodeButton, agreementText, loginText;
    MyTextView submitButton;
    CodeSender codeRequest;
    RegisterRequest registerRequest;
    /**
     * Passed to CodeSender and matched in onSuccess to tell a code response from a registration
     * response, so it must differ from registerTag.
     */
    String codeTag = "getCode";
    String registerTag = "register";

    /**
     * Set when the form is submitted, with password already as an MD5 hex digest, and copied into
     * UserInfo only when registration succeeds.
     */
    String mobile, password;
    /**
     * True from the countdown's subscription until it completes or fails; while true, mobile edits
     * leave the get-code button alone.
     */
    boolean countingDown = false;

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_registration_title);
        mobileEdit = findViewById(R.id.activity_login_mobile_et);
        codeEdit = findViewById(R.id.activity_login_getcode_et);
        getCodeButton = findViewById(R.id.activity_login_getcode_tv);
        qqEdit = findViewById(R.id.activity_login_qq_et);
        passwordEdit = findViewById(R.id.activity_login_password_et);
        inviteCodeEdit = findViewById(R.id.activity_login_invite_code);
        agreementText = findViewById(R.id.activity_login_agreement_tv);
        submitButton = findViewById(R.id.public_btn_tv);
        loginText = findViewById(R.id.activity_login_tv);
    }

    @Override
    public void setupViews() {
        titleBar.setLeftDrawables(R.mipmap.icon_login_close, 0);
        titleBar.setTitleTv(getString(R.string.register_btn));

        initTextAndStyle();
        bindInputWatchers();
    }

    private void initTextAndStyle() {
        passwordEdit.setHint(R.string.login_password_hint);
        setAgreementText(getString(R.string.login_registration_agreement));

        submitButton.setText(R.string.register_btn);
        submitButton.setTextColorTv(R.color.color_ffffff);

        // 清空密码框
        passwordEdit.setText("");
    }

    private void setAgreementText(String agreementText) {
        Spannable spannable = new SpannableString(agreementText);
        // The colour runs from character index 7 to the end, so only the text after the first 7
        // characters is highlighted, and a resource shorter than 7 characters would make setSpan
        // throw.
        spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(R.color.color_529fff)), 7, agreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.agreementText.setText(spannable);
    }

    /**
     * 绑定输入验证
     */
    public void bindInputWatchers() {
        // 限制密码输入长度和字符
        char[] pwdDigits = getString(R.string.edit_digits1).toCharArray();
        // Limits the password to at most 16 characters, taken from the characters of the
        // edit_digits1 string.
        InputUtil.setNumericInputFilter(passwordEdit, 16, pwdDigits, 1, true);

        // 手机号码输入
        Observable<CharSequence> mobileValue = RxTextView.textChanges(mobileEdit);
        // 验证码输入
        final InitialValueObservable<CharSequence> codeValue = RxTextView.textChanges(codeEdit);
        // 密码输入格式
        final InitialValueObservable<CharSequence> pwdValue = RxTextView.textChanges(passwordEdit);

        // 设置获取验证码按钮状态
        mobileValue.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence mobile) throws Exception {
                        // While the countdown runs it owns the button, so changes here are
                        // ignored; the countdown's onComplete re-checks the number when it ends.
                        if (!countingDown) {
                            if (StringUtils.isValidMobile(mobile.toString())) {
                                setGetCodeEnabled(true);
                            } else {
                                setGetCodeEnabled(false);
                            }
                        }
                    }
                });

        // 表单更新提交按钮状态
        Observable.combineLatest(
                mobileValue,
                codeValue,
                pwdValue,
                new io.reactivex.functions.Function3<CharSequence, CharSequence, CharSequence, Boolean>() {

                    @Override
                    public Boolean apply(@NonNull CharSequence mobile, @NonNull CharSequence code, @NonNull CharSequence pwd) throws Exception {
                        // textChanges emits the current text on subscribe, so this runs once at
                        // once and an empty form starts with submit disabled. Example: a valid
                        // mobile, code "1234" and password "abc123" give true; a 3-character code
                        // or a 5-character password gives false. Only length floors are checked
                        // here; the 16-character password cap comes from the input filter.
                        return StringUtils.isValidMobile(mobile.toString())
                                && code.toString().length() >= 4
                                && pwd.toString().length() >= 6;
                    }
                })
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResultTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enable) throws Exception {
                        // Enabled state and background colour change together: red with the
                        // margin_2 dimension when the form passes, light grey when it does not.
                        if (enable) {
                            submitButton.setEnabled(true);
                            ViewStyleUtils.applyStyle(submitButton, 0, 0, R.dimen.margin_2, R.color.color_ec333c);
                        } else {
                            submitButton.setEnabled(false);
                            ViewStyleUtils.applyStyle(submitButton, 0, 0, R.dimen.margin_2, R.color.color_e6e6e6);
                        }
                    }
                });
    }

    /**
     * Used by the mobile watcher and by the countdown's end; it also resets the label, replacing
     * any countdown text.
     */
    private void setGetCodeEnabled(boolean enabled) {
        getCodeButton.setEnabled(enabled);
        if (enabled) {
            getCodeButton.setTextColor(UiUtils.getColor(R.color.color_3ba5e2));
        } else {
            getCodeButton.setTextColor(UiUtils.getColor(R.color.color_aaaaaa));
        }
        getCodeButton.setText(R.string.login_getcode);
    }

    /**
     * Runs only after a code request succeeds. interval starts with tick 0 right away, take(61)
     * keeps ticks 0 to 60, and 60 - no turns them into 60, 59, ... 0, so the label counts down
     * over about a minute before completing. The DESTROY binding stops the ticks when the activity
     * is destroyed.
     */
    private void startCountdown() {
        // 开始倒计时
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long no) throws Exception {
                        return 60 - no;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Disables the button on subscription, before the first tick, so a second
                        // code cannot be requested as the countdown starts.
                        countingDown = true;
                        getCodeButton.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Long second) {
                        getCodeButton.setText(UiUtils.getFormattedString(R.string.login_re_getcode, second));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        countingDown = false;
                        // Leaves the button disabled; because countingDown is cleared, the next
                        // mobile edit lets the watcher re-enable it.
                        setGetCodeEnabled(false);
                    }

                    @Override
                    public void onComplete() {
                        countingDown = false;
                        // Re-checks the number as it stands now, since edits made during the
                        // countdown were ignored by the watcher.
                        setGetCodeEnabled(StringUtils.isValidMobile(mobileEdit.getText().toString()));
                    }
                });
    }

    @Override
    public void onStart(String tag) {
        // The same loading indicator serves both requests; the tag is not inspected.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onComplete(String tag) {
        dismissLoading();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // Errors from either request only produce a toast, and only while the activity is not
        // finishing; countingDown and the buttons are not touched.
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            // Dispatches on the tag each request object was created with.
            if (TextUtils.equals(codeTag, tag)) {
                showToast(R.string.login_getcode_suc);
                startCountdown();
            } else if (TextUtils.equals(registerTag, tag)) {
                showToast(R.string.register_suc);
                // The cast assumes the register request delivers a Login. Its token goes both to
                // PrefsStore and to the new UserInfo, which also takes the mobile and hashed
                // password captured at submit, then is set on the application and saved to the
                // cache.
                Login login = (Login) data;
                PrefsStore.put("token", login.getToken());
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(login.getUserId());
                userInfo.setToken(login.getToken());
                userInfo.setMobile(mobile);
                userInfo.setPassword(password);
                YueKeApplication.setUserInfo(userInfo);
                UserInfoCache.getInstance().saveUserInfo(userInfo);

                // 关闭其他界面后进入主界面
                ActivityStack.getInstance().finishAllExcept(RegistrationActivity.class);
                UiUtils.startActivity(this, MainActivity.class, true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registration;
    }

    @Override
    public void bindListeners() {
        // onEvent dispatches on the id of each of these clicked views.
        ClickBinder.bindClick(titleBar.getLeftIv(), this);
        ClickBinder.bindClick(agreementText, this);
        ClickBinder.bindClick(getCodeButton, this);
        ClickBinder.bindClick(submitButton, this);
        ClickBinder.bindClick(loginText, this);
    }

    @Override
    public void onEvent(int id, Object e) {
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.activity_login_agreement_tv) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", getString(R.string.setting_user_agreement));
            intent.putExtra("url", YueKeApplication.getSystemConfig().getUserAgreementUrl());
            startActivity(intent);
        } else if (id == R.id.activity_login_getcode_tv) {
            // 获取验证码
            if (codeRequest == null) {
                // Created on first tap and reused afterwards; the number is sent as typed, relying
                // on the button being enabled only for a valid number.
                codeRequest = new CodeSender(codeTag, this);
            }
            codeRequest.sendCode(mobileEdit.getText().toString());
        } else if (id == R.id.public_btn_tv) {
            // 注册
            String qq = qqEdit.getText().toString();
            // QQ is the only field checked here, as the others already gate the submit button; an
            // empty QQ shows its hint as a toast and sends nothing.
            if (StringUtils.isEmpty(qq)) {
                showToast(R.string.login_qq_hint);
                return;
            }
            mobile = mobileEdit.getText().toString();
            // The password is sent as an MD5 hex digest and the same digest is kept for UserInfo;
            // the mobile is taken untrimmed while the invite code is trimmed.
            password = Md5Utils.md5Hex(passwordEdit.getText().toString());
            String inviteCode = inviteCodeEdit.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("phone", mobile);
            params.put("qq", qq);
            params.put("password", password);
            params.put("code", codeEdit.getText().toString());
            // invite_user_id is sent only for a non-empty trimmed invite code. The mobile number
            // is then written to PrefsStore before the request, so it stays saved even if
            // registration fails.
            if (!StringUtils.isEmpty(inviteCode)) {
                params.put("invite_user_id", inviteCode);
            }

            // 保存手机号
            PrefsStore.put("mobile", mobile);

            // Created once and reused for later submissions, all reported under registerTag.
            if (registerRequest == null) {
                registerRequest = new RegisterRequest(registerTag, this);
            }
            registerRequest.submit(params);
        } else if (id == R.id.activity_login_tv) {
            finish();
        }
    }

}
