/*
 * Runs the member registration screen: it checks the nickname, password, confirmation and mobile
 * fields, requests an SMS verification code, submits the registration, and on success logs in with
 * the same credentials. Clicks go through onClick. The send-code path runs validateInput and then
 * sendVerifyCode, whose success hands a message to messageHandler to start a 60-second countdown
 * on the button. The submit path needs the agreement toggle selected, a valid form and a non-empty
 * code before submitRegister calls the register API and then login(). The nickName, password and
 * mobile fields are written by validation and read by the network calls, and the params field is
 * reused by login and sendVerifyCode.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.AesEncryptor;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.NetworkUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ToastUtil;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.Token;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * initListener dereferences views that initView looks up, so initView must run first.
 */
public class RegisterActivity extends BaseActivity {
    private TextView agreeView;
    private Button protocolButton;
    private TextView sendCodeButton;
    private EditText passwordInput;
    private EditText mobileInput;
    private Button submitButton;
    private EditText verifyCodeInput;
    private EditText userNameInput;
    private EditText passwordConfirmInput;
    /**
     * nickName and password are overwritten by validateInput and buildRegisterParams on every
     * submit, so login() sends the values from the latest registration attempt.
     */
    private String nickName;
    private String tokenUserName;

    /**
     * deviceId is filled in initData and sent with the login request.
     */
    private String deviceId, password;
    private SearchHistoryStore prefs;
    private Token token;
    String mobile;
    /**
     * A no-argument Handler binds to the looper of the thread that creates it; the activity is
     * built on the main thread, so handleMessage can touch views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; sendVerifyCode posts it after the server accepts the
            // request. The button stays disabled for the countdown to block repeat requests. The
            // label uses integer division, so 45,300 ms left shows "45s".
            if (msg.what == 1) {
                sendCodeButton.setEnabled(false);
                AppUtils.showCenterToast(RegisterActivity.this, "验证码已发送，注意查收");
                CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeButton.setText((millisUntilFinished / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        // When the 60 seconds end, the button is enabled again and its original
                        // label is restored.
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }
                };
                mTimer.start();
            }
        }
    };
    /**
     * Shared request map: login() and sendVerifyCode() clear it before filling it. submitRegister
     * uses its own local map instead.
     */
    Map<String, String> params = new HashMap<>();

    /**
     * 注册
     */
    private void submitRegister() {
        // buildRegisterParams reads the inputs again and refreshes nickName and password, so the
        // automatic login after registering uses exactly what was sent.
        Map<String, String> params = buildRegisterParams();
        RetrofitManager
                .getInstance(this)
                .getApi()
                .register(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        onResult((ResultDto) value);
                    }

                    public void onResult(ResultDto resultDto) {
                         // Status 1 means the account was created, and login() runs at once with
                         // the same credentials; any other status shows the server's message.
                         if(resultDto.getStatus()==1){
                             showToast("注册成功！");
                             login();
                         }else
                             showToast(resultDto.getMsg());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the request stream ends here with a generic network-failure
                        // toast.
                        showToast("注册失败，请检查网络后重试");
                    }
                });
    }

    // 登陆
    public void login() {
        // The network check comes before any credential handling, so an offline login stores
        // nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showCenterToast(RegisterActivity.this, "没有网络，登陆失败！");
            return;
        }

        // If nickName or password is empty, login does nothing and shows no message.
        if (ValidateUtils.isNotEmpty(nickName) && ValidateUtils.isNotEmpty(password)) {
            // 保存用户名
            prefs.putString("account", nickName);
            // 登录部分
            params.clear();
            params.put("loginName", nickName);
            params.put("password", password);
            params.put("deviceId", deviceId);
            params.put("platform", "Android");
            params.put("verId", ValidateUtils.getVersionName(getApplication()));
            RetrofitManager
                    .getInstance(this)
                    .getApi()
                    .login(params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object value) {
                            onResult((ResultDto) value);
                        }

                        public void onResult(ResultDto resultDto) {
                            if (resultDto.getStatus() == 1) {
                                ToastUtil.getInstance().showToast("登入成功");
                                // The server result becomes the stored token, stamped with the
                                // current time in milliseconds and the account name used to log
                                // in.
                                token = resultDto.getResult(Token.class);
                                token.setTime(System.currentTimeMillis());
                                token.setLoginAccount(nickName);
                                // If encrypt throws, setPassword and setEvenECrypt are skipped,
                                // the stack trace is printed, and the token is still saved.
                                try {
                                    token.setPassword(new AesEncryptor().encrypt(password));
                                    token.setEvenECrypt(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                tokenUserName = token.getUserName();
                                AccountUtils.saveUserName(token.getUserName());

                                // deleteAll followed by insertOrReplace leaves this token as the
                                // only row in the table.
                                BaseApplication.getInstance().getDaoSession().getTokenDao()
                                        .deleteAll();
                                BaseApplication.getInstance().getDaoSession().getTokenDao()
                                        .insertOrReplace(token);

                                // The event is posted before the main screen opens; afterwards
                                // finishWithAnim closes this screen, so back does not return to
                                // registration.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(2));
                                startActivityWithLogin(new Intent(RegisterActivity.this,
                                        MainActivity.class), false);
                                finishWithAnim();
                            } else
                                showToast(resultDto.getMsg());
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("登录失败，请检查网络后重试");
                        }
                    });
        }
    }

    /**
     * 构建注册参数
     */
    private Map<String, String> buildRegisterParams() {
        // Values are trimmed before sending. The verification code is read only here and is not
        // kept in a field.
        nickName = userNameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("nickName", nickName);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("mobileCode", verifyCodeInput.getText().toString().trim());
        return params;
    }

    /**
     * 验证输入
     *
     * @return 错误提示，全部通过时为 null
     */
    private String validateInput() {
        // Besides returning a message, this sets nickName, mobile and password as a side effect;
        // sendVerifyCode reads nickName and mobile from here.
        nickName = userNameInput.getText().toString().trim();
        mobile = mobileInput.getText().toString().trim();
        String passwordConfirm = passwordConfirmInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // 校验用户名
        if (ValidateUtils.isEmpty(nickName)) {
            return "昵称不能为空！";
        }
        // Checks run in order and the first failure wins. For example, the nickname "a" fails here
        // with the minimum-length message before the name-format check runs.
        if (nickName.length() < 2) {
            return "昵称长度不能小于2个字符";
        }
        if (!ValidateUtils.isValidName(nickName)) {
            return "昵称长度为2-12个字符，可由中英文、数字、“_”、“-”组成";
        }
        if (nickName.length() > 20) {
            return "昵称长度不能大于20个字符";
        }
        // A nickname made only of digits, such as "123456", is rejected here only if it has
        // already passed every check above.
        if (nickName.matches("[0-9]+")) {
            return "昵称不能为全数字！";
        }

        // 校验密码
        if (ValidateUtils.isEmpty(password)) {
            return "密码不能为空！";
        }
        // Length is checked before format, so "abc12" (5 characters) gets the length message
        // rather than the format message.
        if (password.length() < 6) {
            return "密码长度不能小于6个字符！";
        }
        if (password.length() > 16) {
            return "密码长度不能超出16个字符！";
        }
        if (!ValidateUtils.isValidPassword(password)) {
            return "密码为6-16位字母、数字和标点符号的组合";
        }

        // 校验确认密码
        if (ValidateUtils.isEmpty(passwordConfirm)) {
            return "确认密码不能为空！";
        }
        if (passwordConfirm.length() < 6) {
            return "确认密码长度不能小于6个字符！";
        }
        if (passwordConfirm.length() > 16) {
            return "确认密码长度不能超出16个字符！";
        }
        // Both passwords are compared after trimming, so differences only in leading or trailing
        // spaces count as a match.
        if (!password.equals(passwordConfirm)) {
            return "两次输入的密码不正确！";
        }
        // 校验手机号
        if (ValidateUtils.isEmpty(mobile)) {
            return "手机号码不能为空！";
        }
        if (!ValidateUtils.isPhone(mobile)) {
            return "请输入正确的手机号！";
        }
        // null means every check passed; callers show any non-null string as a toast.
        return null;
    }

    @Override
    public void initView() {
        sendCodeButton = (TextView) findView(R.id.btn_sendMsg);
        passwordInput = (EditText) findView(R.id.editPassword);
        mobileInput = (EditText) findView(R.id.editMobilePhone);
        submitButton = (Button) findView(R.id.btnRegSubmit);
        verifyCodeInput = (EditText) findView(R.id.editMSG);
        userNameInput = (EditText) findView(R.id.editUserName);
        passwordConfirmInput = (EditText) findView(R.id.editPasswordConfirm);
        agreeView = (TextView) findView(R.id.btnAgree);
        // The selected state of this view is the agreement flag, and it starts off, so the user
        // must tap it before submitting.
        agreeView.setSelected(false);
        protocolButton = (Button) findView(R.id.btnGVRP);
    }

    @Override
    public void initListener() {
        agreeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Changing the Editable inside afterTextChanged calls this method again. A
                // 15-character paste is cut to its first 12 characters and then returns, and the
                // nested call checks the characters of the shortened text.
                if (s.length() > 12) {
                    s.delete(12, s.length());
                    showToast("昵称长度为2-12个字符，可由中英文、数字、“_”、“-”组成");
                    return;
                }
                String pattern = "^[A-Za-z0-9_-[\\u4e00-\\u9fa5]]*$";
                if (!s.toString().matches(pattern)) {
                    showToast("昵称长度为2-12个字符，可由中英文、数字、“_”、“-”组成");
                    // 逐个删除不符合规则的字符
                    for (int i = 0; i < s.length(); i++) {
                        if (s.toString()
                                .substring(i, i + 1)
                                .matches(pattern)) {
                            continue;
                        } else {
                            s.delete(i, i + 1);
                            i--;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // prefs is set here and used by login() to remember the account name.
        prefs = SearchHistoryStore.getInstance(this);
        deviceId = getAndroidId();
        setTitleText("会员注册");
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.btnRegSubmit:
                // Order on submit: agreement first, then form validation, then the verification
                // code. The code is read before validation but only tested after it passes.
                if (!agreeView.isSelected()) {
                    showToast("请先点击同意协议");
                    return;
                }
                String ErrorTip = validateInput();
                String vercode = verifyCodeInput.getText().toString().trim();
                if (ErrorTip != null) {
                    showToast(ErrorTip);
                    return;
                }
                if (ValidateUtils.isEmpty(vercode)) {
                    showToast("验证码不能为空");
                    return;
                }
                submitRegister();
                break;
            case R.id.btn_sendMsg:
                // Sending a code validates the whole form, passwords included, not just the mobile
                // number. This also refreshes the nickName and mobile values the request sends.
                ErrorTip = validateInput();
                if (ErrorTip != null) {
                    showToast(ErrorTip);
                    return;
                }
                sendVerifyCode();

                break;
            case R.id.btnGVRP:
                // The agreement page opens in the web view screen with its URL, a title and tag 1.
                Intent intent = new Intent(RegisterActivity.this, WebViewWithUrlActivity.class);
                intent.putExtra("url", ApiConfig.REGISTER_AGREEMENT_URL);
                intent.putExtra("title", "注册协议");
                intent.putExtra("tag", 1);
                startActivityWithLogin(intent, false);
                break;
            case R.id.btnAgree:
                // Each tap flips the agreement selection.
                if (agreeView.isSelected()) {
                    agreeView.setSelected(false);
                } else
                    agreeView.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Cleared because login() may have left its login keys in the shared map.
        params.clear();
        params.put("userName", nickName);
        params.put("mobile", mobile);
        RetrofitManager
                .getInstance(this)
                .getApi()
                .sendMobileCode(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        onResult((ResultDto) value);
                    }

                    public void onResult(ResultDto results) {
                        // On success a what=1 message goes to messageHandler, which disables the
                        // button and starts the countdown. On failure the server message is shown
                        // and the button stays usable.
                        if (results.getStatus() == 1) {
                            Message message = Message.obtain();
                            message.what = 1;
                            messageHandler.sendMessage(message);
                        } else
                            showToast(results.getMsg());
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        showToast("验证码发送失败，请检查网络后重试");
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        // Layout that initView's lookups resolve against.
        return R.layout.register_view;
    }

}
