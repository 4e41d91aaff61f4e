/*
 * Shows the phone-and-password login screen and handles its result. The login button is enabled
 * only while the mobile number is valid and the password has at least six characters. A click
 * MD5-hashes the password, saves the mobile number in PrefsStore and sends both through
 * LoginPresenter under the "login" tag. The presenter's onStart, onComplete, onError and onSuccess
 * callbacks show the loading state and the outcome. On success the token and user info are stored,
 * and the screen either finishes (when "isClose" was passed) or opens MainActivity. onResume jumps
 * straight to MainActivity when the cached user info has all four fields filled. The activity
 * registers on RxBus in setupViews and unregisters in onDestroy.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;
import com.fenmelix.meipo.bean.Login;
import com.fenmelix.meipo.bean.UserInfo;
import com.fenmelix.meipo.cache.UserInfoCache;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.request.LoginPresenter;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.Md5Utils;
import com.fenmelix.meipo.util.PrefsStore;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.http.ResultTransformer;
import com.fenmelix.meipo.rxbus.EventThread;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.rxbus.RxSubscribe;
import com.fenmelix.meipo.ui.base.BaseRequestActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenmelix.meipo.ui.view.MyTextView;
import com.fenmelix.meipo.ui.view.PublicTitle;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */

public class LoginActivity extends BaseRequestActivity {

    PublicTitle titleBar;//标题
    EditText mobileEdit;//手机号
    EditText passwordEdit;//密码
    TextView forgotPasswordTv;//忘记密码
    TextView registrationTv;//注册
    MyTextView loginButton;//登录

    /**
     * Hold the values from the last login click; onSuccess reads them to build the saved UserInfo.
     */
    String mobile;
    //登录密码
    String password;
    LoginPresenter loginPresenter;
    /**
     * Read from the "isClose" extra and false by default. When true, a successful login only
     * finishes this screen and skips the push-alias setup.
     */
    boolean closeOnLogin;
    /**
     * Passed to LoginPresenter and compared in onSuccess, so only results carrying this tag are
     * treated as login responses.
     */
    String loginTag = "login";

    @Override
    public void beforeSetContentView() {
        // 不是任务根且由桌面入口启动时直接关闭
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only an intent with the MAIN action and LAUNCHER category, arriving at an
                // activity that is not the task root, finishes it early. Every other start
                // continues normally.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_login_title);
        mobileEdit = findViewById(R.id.activity_login_mobile_et);
        passwordEdit = findViewById(R.id.activity_login_password_et);
        forgotPasswordTv = findViewById(R.id.activity_login_forgot_password_tv);
        registrationTv = findViewById(R.id.activity_registration_tv);
        loginButton = findViewById(R.id.public_btn_tv);

    }


    @Override
    public void setupViews() {
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            closeOnLogin = intent.getBooleanExtra("isClose", false);
        }
        titleBar.setLeftDrawables(R.mipmap.icon_login_close, 0);
        titleBar.setTitleTv(getString(R.string.login_btn));
        // Prefills the number that the login click last saved, or an empty string on first use.
        mobileEdit.setText((String) PrefsStore.get("mobile", ""));
        initLoginForm();
        bindInputValidation();
    }


    @Override
    protected void onResume() {
        // Runs on every resume, before super.onResume. Auto-login needs userId, token, mobile and
        // password all non-empty; if any one is empty the form stays shown.
        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!StringUtils.isEmpty(userInfo.getUserId())
                    && !StringUtils.isEmpty(userInfo.getToken())
                    && !StringUtils.isEmpty(userInfo.getMobile())
                    && !StringUtils.isEmpty(userInfo.getPassword())) {
                YueKeApplication.setUserInfo(userInfo);
                UiUtils.startActivity(this, MainActivity.class, true);
            }
        }
        super.onResume();
    }

    private void initLoginForm() {
        //登录
        passwordEdit.setHint(R.string.login_password_hint1);
        forgotPasswordTv.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.login_btn);
        loginButton.setTextColorTv(R.color.color_ffffff);
        // The password field is cleared, so the combined check below starts out failing.
        passwordEdit.setText("");
    }

    /**
     * 输入校验
     */
    public void bindInputValidation() {
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
        Observable<CharSequence> mobileObservable = RxTextView.textChanges(mobileEdit);
        Observable<CharSequence> passwordObservable = RxTextView.textChanges(passwordEdit);
        Observable<Boolean> combineObservable;
        // combineLatest emits only after both fields have emitted, and textChanges emits the
        // current text on subscribe, so the button state is set at once. For example, with a valid
        // mobile number a 5-character password gives false and a 6-character one gives true.
        combineObservable = Observable.combineLatest(mobileObservable, passwordObservable,
                (charSequence, charSequence2) -> StringUtils.isMobile(charSequence.toString()) && charSequence2.toString().length() >= 6);
        // The subscription is disposed when the activity reaches DESTROY.
        combineObservable.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResultTransformer<>())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        loginButton.setEnabled(true);
                        ViewStyleUtils.applyStyle(loginButton, 0, 0, R.dimen.margin_2, R.color.color_ec333c);
                    } else {
                        loginButton.setEnabled(false);
                        ViewStyleUtils.applyStyle(loginButton, 0, 0, R.dimen.margin_2, R.color.color_e6e6e6);
                    }
                });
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
        // Results that arrive after finish() has been called are dropped, so no toast is shown for
        // a closing screen.
        if (isFinishing())
            return;
        showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (isFinishing())
            return;
        if (TextUtils.equals(loginTag, tag)) {
            Login login = (Login) result;
            // The token is also written to PrefsStore on its own, separately from the cached
            // UserInfo.
            PrefsStore.put("token", login.getToken());
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(login.getUserId());
            userInfo.setToken(login.getToken());
            userInfo.setMobile(mobile);
            userInfo.setPassword(password);
            //保存到内存
            YueKeApplication.setUserInfo(userInfo);
            //保存用户信息
            UserInfoCache.getInstance().saveUserInfo(userInfo);
            if (!closeOnLogin) {
                //设置极光推送别名
                String userId = YueKeApplication.getUserInfo().getUserId();
                String alias = (String) PrefsStore.get("alias", "");
                // The alias is set only when none is stored yet. The userId is saved as the alias
                // first, then sent to JPush with sequence number 1.
                if (StringUtils.isEmpty(alias)) {
                    PrefsStore.put("alias", userId);
                    JPushInterface.setAlias(this, 1, userId);
                }

            }
            if (closeOnLogin) {
                finish();
            } else {
                UiUtils.startActivity(this, MainActivity.class, true);
            }
        }
    }

    @Override
    public void bindListeners() {
        // onEvent compares viewAction against the ids of these four views to dispatch the clicks.
        ClickBinder.bindClick(titleBar.getLeftIv(), this);
        ClickBinder.bindClick(forgotPasswordTv, this);
        ClickBinder.bindClick(registrationTv, this);
        ClickBinder.bindClick(loginButton, this);
    }

    @Override
    public void onEvent(int viewAction, Object viewVal) {
        if (viewAction == R.id.public_title_left) {//关闭
            finish();
        } else if (viewAction == R.id.activity_login_forgot_password_tv) {//忘记密码
            // This local shadows the field. Forgot-password needs a non-empty, valid number, which
            // is passed on with forget=true.
            String mobile = mobileEdit.getText().toString();
            if (StringUtils.isEmpty(mobile)) {
                showToast(R.string.add_taobao_layout5_hint);
                return;
            }
            if (!StringUtils.isMobile(mobile)) {
                showToast(R.string.add_taobao_layout5_hint1);
                return;
            }
            Intent intent = new Intent(this, ModifPasswordActivity.class);
            intent.putExtra("forget", true);
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        } else if (viewAction == R.id.activity_registration_tv) {//注册
            UiUtils.startActivity(this, RegistrationActivity.class, false);
        } else if (viewAction == R.id.public_btn_tv) {//登录
            // No validation here: the button is only enabled once bindInputValidation accepts the
            // input. The mobile number is saved before the request, whatever its outcome.
            mobile = mobileEdit.getText().toString();
            password = Md5Utils.md5Hex(passwordEdit.getText().toString());
            PrefsStore.put("mobile", mobile);
            requestLogin(mobile, password);
        }
    }

    private void requestLogin(String mobile, String password) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", mobile);
        param.put("password", password);
        // The presenter is created on the first login click and reused for later attempts, always
        // with the same tag.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(loginTag, this);
        }
        loginPresenter.login(param);
    }

    /**
     * Handles RxBus events with code 87 on the main thread by showing the token toast; it only
     * receives them while registered, between setupViews and onDestroy.
     */
    @RxSubscribe(code = 87, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String msg) {
        if (isFinishing()) {
            return;
        }
        showToast(R.string.token_fiale);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in setupViews, so this activity gets no bus events once it
        // is destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
