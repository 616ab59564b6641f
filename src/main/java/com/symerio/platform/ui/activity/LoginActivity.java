/*
 * Signs a user in by account and password, by mobile number with an SMS code, or through a QQ,
 * WeChat or Weibo authorization. Each successful route stores the returned Token as the only row
 * in the token table, sets the push alias and current user name, posts EventBus events and
 * finishes. The password and SMS routes also require the agreed flag, which the checkbox image
 * sets, and the SMS route needs an earlier successful sendCode. A first launch shows the protocol
 * dialog, and returnToMain, read from the launching intent, makes onDestroy open MainActivity.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.symerio.platform.R;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.AesEncryptor;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.NetworkUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerializableMap;
import com.symerio.platform.entity.Token;
import com.symerio.platform.http.LoadingDialogHelper;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.MainActivity;
import com.symerio.platform.widgets.Callback;
import com.symerio.platform.widgets.TipDialog;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Filled by login() from the trimmed input fields and read again in its response callback,
     * which stores account as the token's login account and encrypts password into the token.
     */
    String account;
    String password;

    /**
     * Written both by the send-code click and by loginByMobile, so the number used for login is
     * re-read from the field rather than taken from the last send.
     */
    String mobile;
    String mobileCode;

    /**
     * Shared by login() and loginByMobile, each of which clears it before filling it;
     * loginWithThirdParty builds its own local map instead.
     */
    Map<String, String> params = new HashMap<>();

    private TextView privacyText;
    private TextView agreementText;
    private ImageView selectImage;

    private TipDialog protocolDialog;

    private Button loginButton;
    private Button registerButton;
    private Button findBackButton;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText mobileInput;
    private EditText codeInput;
    private ImageView clearAccountIcon;
    private Button codeLoginButton;
    private Button sendCodeButton;

    private UMShareAPI shareApi;
    private SearchHistoryStore prefs;
    private LoadingDialogHelper loadingDialog;
    private LinearLayout passwordLoginLayout;
    private LinearLayout codeLoginLayout;
    /**
     * isCodeLogin is flipped by the btn_codeLogin click and decides which login method btnLogin
     * runs.
     */
    private boolean isCodeLogin;
    /**
     * Set to true only by a successful sendCode made while in SMS mode; loginByMobile refuses to
     * send without it, and nothing in this class sets it back to false.
     */
    private boolean codeSent;
    private ImageButton qqLoginButton;
    private ImageButton wxLoginButton;
    private ImageButton wbLoginButton;
    /**
     * Keeps the raw authorization data from the last completed platform login so a bind response
     * can pass it on to BindAccountActivity.
     */
    private Map<String, String> thirdPartyInfo;
    private Token token;
    private String userName;
    private String deviceId;
    private CountDownTimer countDownTimer;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // sendCode's success path sends the message with what 1, and that is the only message
            // this handler reacts to.
            if (msg.what == 1) {
                sendCodeButton.setEnabled(false);
                AppUtils.showCenterToast(LoginActivity.this, "验证码已发送，注意查收");
                // Counts down 60,000 ms in 1,000 ms ticks with the button disabled; each tick
                // shows the whole seconds left, so 42,700 ms remaining shows "42s", and onFinish
                // re-enables the button and restores its label.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }
                }.start();
            }
        }
    };
    /**
     * Passed to deleteOauth after a platform login; its callbacks are empty, so the outcome of
     * removing the authorization is ignored.
     */
    private UMAuthListener removeAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform name picks the type string sent to the server: QQ gives "qq", WEIXIN
            // gives "weixin" and SINA gives "weibo".
            if (data != null) {
                loadingDialog.dismiss();
                if (platform.name().equalsIgnoreCase("QQ")) {
                    thirdPartyInfo = data;
                    loginWithThirdParty(thirdPartyInfo, "qq");
                }
                if (platform.name().equalsIgnoreCase("WEIXIN")) {
                    thirdPartyInfo = data;
                    loginWithThirdParty(thirdPartyInfo, "weixin");
                }

                if (platform.name().equalsIgnoreCase("SINA")) {
                    thirdPartyInfo = data;
                    loginWithThirdParty(thirdPartyInfo, "weibo");
                }

                // The platform authorization is removed once its data has been handed to
                // loginWithThirdParty.
                shareApi.deleteOauth(LoginActivity.this, platform, removeAuthListener);

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            loadingDialog.dismiss();
            // QQ gets its own label in the message, and any other platform gets the second label.
            String type = (platform == SHARE_MEDIA.QQ) ? "QQ" : "微信";
            // An error whose message contains "2008" gets the prompt to install the client app;
            // any other error shows its message text.
            if (t.getMessage().contains("2008")) {
                showToast("请先安装" + type + "客户端");
            } else {
                showToast("失败：" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            loadingDialog.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.login_view;
    }

    @Override
    public void initView() {
        // Only the extra "type" equal to "1" sets returnToMain; a missing or empty extra leaves it
        // false.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            if (getIntent().getStringExtra("type").equals("1")) {
                returnToMain = true;
            }
        }
        clearAccountIcon = (ImageView) findView(R.id.iv_delete);
        this.loginButton = (Button) findView(R.id.btnLogin);
        this.registerButton = (Button) findView(R.id.btn_send);
        this.codeLoginButton = (Button) findView(R.id.btn_codeLogin);
        this.sendCodeButton = (Button) findView(R.id.btn_sendMsg);
        this.registerButton.setVisibility(View.VISIBLE);
        this.findBackButton = (Button) findView(R.id.btn_findBack);
        this.passwordInput = (EditText) findView(R.id.etPassword);
        this.accountInput = (EditText) findView(R.id.etUsername);
        qqLoginButton = (ImageButton) findView(R.id.iv_qqlogin);
        wxLoginButton = (ImageButton) findView(R.id.iv_wxlogin);
        wbLoginButton = (ImageButton) findView(R.id.iv_wblogin);
        passwordLoginLayout = (LinearLayout) findView(R.id.ll_login);
        codeLoginLayout = (LinearLayout) findView(R.id.ll_codeLogin);
        this.mobileInput = (EditText) findView(R.id.et_mobile);
        this.codeInput = (EditText) findView(R.id.editMSG);
        loadingDialog = new LoadingDialogHelper(this);

        // The dialog is created here with only its title; showProtocolDialog adds the buttons and
        // the agreement listener later.
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        privacyText = (TextView) findViewById(R.id.tvProtocolPrivacy);
        selectImage = (ImageView) findViewById(R.id.img_isSelect);
        protocolDialog = new TipDialog(this).setTitleText("服务协议和隐私政策");

    }


    @Override
    public void initListener() {
        // Only these four views are registered here; onClick also handles other ids such as
        // btnLogin, btn_send and the three platform buttons.
        clearAccountIcon.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        selectImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("登录");
        prefs = SearchHistoryStore.getInstance(LoginActivity.this);
        // A saved account is pre-filled with the cursor placed after its last character, and an
        // empty value leaves the field untouched.
        String account = prefs.getString("account", new String[]{""});
        if (ValidateUtils.isNotEmpty(account)) {
            accountInput.setText(account);
            accountInput.setSelection(account.length());
        }

        shareApi = UMShareAPI.get(this);

        this.registerButton.setText("注册");
        registerButton.setTextColor(getResources().getColor(R.color.colorSelect));
        // The device id is read once here and sent with every login request.
        deviceId = getAndroidId();
        // Runs last in initData and may show the protocol dialog on a first launch.
        checkProtocol();

    }

    @Override
    public void onClick(View v, int viewId) {
        switch (v.getId()) {

            case R.id.btnLogin:
                // The same button submits either form; isCodeLogin decides whether the SMS login
                // or the password login runs.
                if (isCodeLogin) {
                    loginByMobile();
                } else {
                    login();
                }
                break;
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.btn_send:
                startActivityWithLogin(new Intent(this, RegisterActivity.class), false);
                break;
            case R.id.btn_codeLogin:
                // Flips the mode: from password mode it shows the SMS layout, relabels this button
                // and hides the password-recovery button, and the next tap reverses all three.
                isCodeLogin = isCodeLogin == false;
                if (isCodeLogin) {
                    codeLoginLayout.setVisibility(View.VISIBLE);
                    passwordLoginLayout.setVisibility(View.GONE);
                    codeLoginButton.setText("账号密码登录");
                    findBackButton.setVisibility(View.GONE);
                } else {
                    codeLoginLayout.setVisibility(View.GONE);
                    passwordLoginLayout.setVisibility(View.VISIBLE);
                    codeLoginButton.setText("短信登录");
                    findBackButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_sendMsg:
                mobile = mobileInput.getText().toString().trim();
                // The number must be non-empty and pass isPhone before any request is made;
                // otherwise only a toast is shown.
                if (ValidateUtils.isNotEmpty(mobile) && ValidateUtils.isPhone(mobile)) {
                    sendCode();
                } else {
                    showToast("请填写正确的手机号码");
                }
                break;
            case R.id.btn_findBack:
                startActivityWithLogin(new Intent(this, ForgetActivity.class), false);
                break;
            case R.id.iv_delete:
                // Clears both the saved account and the field, so the next initData has nothing
                // to pre-fill.
                prefs.putString("account", "");
                accountInput.setText("");
                accountInput.setHint("手机号/昵称");
                break;
            case R.id.iv_qqlogin:
                startAuthorize(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_wblogin:
                startAuthorize(SHARE_MEDIA.SINA);
                break;
            case R.id.iv_wxlogin:
                startAuthorize(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_agreement:
                openWebPage("https://app.mall-platform.example/registerAgreement", "用户协议");
                break;
            case R.id.tvProtocolPrivacy:
                openWebPage("https://www.mall-platform.example/other/mall.html", "隐私协议");
                break;
            case R.id.img_isSelect:
                // Toggles agreed and swaps the checkbox image; the flag is not saved, so it starts
                // false every time the activity is created.
                if (this.agreed) {
                    selectImage.setBackgroundResource(R.drawable.no_select);
                    this.agreed = false;
                } else {
                    selectImage.setBackgroundResource(R.drawable.select);
                    this.agreed = true;
                }
                break;
            default:
                break;
        }

    }

//-------------------------自定义函数--------------------//

    private void loginByMobile() {
        mobile = mobileInput.getText().toString().trim();
        mobileCode = codeInput.getText().toString().trim();
        // Checks run in order (number, code, a successful send, agreement) and stop at the first
        // failure, so at most one toast is shown.
        if (ValidateUtils.isEmpty(mobile)) {
            showToast("请填写手机号");
            return;
        }
        if (ValidateUtils.isEmpty(mobileCode)) {
            showToast("请填写验证码");
            return;
        }
        if (!codeSent) {
            showToast("验证码无效，请重新获取");
            return;
        }

        if (!checkAgreed()) {
            return;
        }

        // The map is shared with login(), so clearing it removes keys such as loginName and
        // password left by an earlier password attempt.
        params.clear();
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        params.put("deviceId", deviceId);
        params.put("registrationId", BaseApplication.getInstance().getPageName());
        params.put("platform", "Android");
        params.put("verId", ValidateUtils.getVersionName(getApplication()));
        RetrofitManager.getInstance(this).getApi().mobileLogin(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            public void handleResult(ResultDto resultDto) {
                if (resultDto.getStatus() == 1) {
                    token = resultDto.getResult(Token.class);
                    // The token is stored with the mobile number as its login account and no
                    // password, since none is used on this path.
                    token.setTime(System.currentTimeMillis());
                    token.setLoginAccount(mobile);

                    userName = token.getUserName();
                    // The alias call uses sequence 1 and the user name from the token, matching
                    // the other two login routes.
                    AccountUtils.setCurrentUserName(token.getUserName());
                    JPushInterface.setAlias(LoginActivity.this, 1, userName);
                    // deleteAll before insertOrReplace leaves exactly one stored token, the one
                    // for this login.
                    BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
                    BaseApplication.getInstance().getDaoSession().getTokenDao().insertOrReplace(token);
                    // Posts events 3 and 2, then 0 only when returnToMain is set. The password
                    // route posts 2 and 34, and the third-party route posts 3, 2 and 34.
                    EventBus.getDefault().post(new EventCommonBean(3));
                    EventBus.getDefault().post(new EventCommonBean(2));
                    if (returnToMain) {
                        EventBus.getDefault().post(new EventCommonBean(0));
                    }
                    finishWithAnim();
                } else {
                    showToast(resultDto.getMsg());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private boolean returnToMain = false;

    /**
     * Requests an SMS code for the number already checked by the btn_sendMsg case; the countdown
     * starts only after the server reports status 1.
     */
    private void sendCode() {
        RetrofitManager.getInstance(this).getApi().sendMobileCode(mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            public void handleResult(ResultDto resultDto) {
                if (resultDto.getStatus() == 1) {
                    // A code sent while the password layout is showing does not mark codeSent, so
                    // it cannot be used for SMS login.
                    if (isCodeLogin) {
                        codeSent = true;
                    }
                    // The countdown is started through the handler message instead of directly in
                    // this callback.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    showToast(resultDto.getMsg());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("验证码发送失败，请检查网络后重试");
            }
        });
    }

    /**
     * The loading dialog shown here is dismissed by authListener in onComplete, onError or
     * onCancel.
     */
    private void startAuthorize(SHARE_MEDIA platform) {
        loadingDialog.show();
        shareApi.getPlatformInfo(this, platform, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Authorization results come back through onActivityResult, so forwarding them to shareApi
        // is what lets authListener receive its callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithThirdParty(Map<String, String> data, final String type) {
        getLocalIpAddress();
        // This local map shadows the shared params field, so a third-party login leaves the map
        // used by the other two routes untouched.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("deviceId", deviceId);
        params.put("registrationId", BaseApplication.getInstance().getPageName());
        params.put("platform", "Android");
        params.put("verId", ValidateUtils.getVersionName(getApplication()));

        // QQ and WeChat read screen_name, openid and unionid; Weibo reads name and id and sends no
        // unionid.
        if (type.equalsIgnoreCase("qq")) {
            params.put("nickName", data.get("screen_name"));
            params.put("openId", data.get("openid"));
            params.put("unionid", data.get("unionid"));
        }
        if (type.equalsIgnoreCase("weixin")) {
            params.put("nickName", data.get("screen_name"));
            params.put("openId", data.get("openid"));
            params.put("unionid", data.get("unionid"));
        }
        if (type.equalsIgnoreCase("weibo")) {
            params.put("nickName", data.get("name"));
            params.put("openId", data.get("id"));
        }
        RetrofitManager.getInstance(this).getApi().thirdPartyLogin(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            public void handleResult(ResultDto resultDto) {
                if (resultDto.getStatus() == 1) {
                    // A status of 1 can still mean the account is not linked. When the result text
                    // is exactly "nonExistentBindings" or "nonExistentUser" (case ignored),
                    // BindAccountActivity opens with thirdPartyInfo wrapped under "map" and the
                    // type string, and this screen stays open.
                    if (resultDto.getResult().toString().contains("nonExistentBindings") || resultDto.getResult().toString().contains("nonExistentUser")) {
                        String message = (String) resultDto.getResult();
                        if (ValidateUtils.isNotEmpty(message)) {
                            if (message.equalsIgnoreCase("nonExistentBindings") || message.equalsIgnoreCase("nonExistentUser")) {
                                Intent intent = new Intent(LoginActivity.this, BindAccountActivity.class);
                                SerializableMap myMap = new SerializableMap();
                                myMap.setMap(thirdPartyInfo);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("map", myMap);
                                intent.putExtras(bundle);
                                intent.putExtra("type", type);
                                startActivityWithLogin(intent, false);
                            }
                        }
                    } else {
                        // This token keeps no login account or password, because neither exists on
                        // this route.
                        token = resultDto.getResult(Token.class);
                        token.setTime(System.currentTimeMillis());
                        userName = token.getUserName();
                        JPushInterface.setAlias(LoginActivity.this, 1, userName);
                        com.orhanobut.logger.Logger.d("用户名：" + userName);
                        AccountUtils.setCurrentUserName(token.getUserName());
                        BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
                        BaseApplication.getInstance().getDaoSession().getTokenDao().insertOrReplace(token);
                        EventBus.getDefault().post(new EventCommonBean(3));
                        EventBus.getDefault().post(new EventCommonBean(2));
                        EventBus.getDefault().post(new EventCommonBean(34));
                        finishWithAnim();
                    }
                } else {
                    showToast(resultDto.getMsg());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        if (returnToMain) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void checkProtocol() {
        // The "FIRST" flag defaults to true and is written false only when the user accepts, so
        // the dialog keeps returning until then.
        SharedPreferences sharedPreferences = getSharedPreferences("Protocol", Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("FIRST", true);
        if (isFirst) {
            showProtocolDialog();
        }
    }

    private void showProtocolDialog() {
        // Declining finishes the whole activity without saving anything; accepting dismisses the
        // dialog and stores FIRST as false with apply, which writes asynchronously.
        protocolDialog.setCancelButton("不同意",
                (v) -> {
                    LoginActivity.this.finish();
                }).setConfirmButton("同意",
                (v) -> {
                    protocolDialog.dismiss();
                    SharedPreferences sharedPreferences = getSharedPreferences("Protocol", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("FIRST", false);
                    editor.apply();
                });
        // Inside the dialog, the confirm callback opens the privacy page and the cancel callback
        // opens the user agreement; both reuse openWebPage.
        protocolDialog.setAgreementListener(new Callback() {
            @Override
            public void onConfirm() {
                openWebPage("https://www.mall-platform.example/other/mall.html", "隐私协议");
            }

            @Override
            public void onCancel() {
                openWebPage("https://app.mall-platform.example/registerAgreement", "用户协议");
            }
        });
        protocolDialog.show();
    }

    private void openWebPage(String url, String title) {
        // Opens the in-app web view with the url and title extras plus tag 1; the same pages are
        // also reachable from the two text links.
        Intent intent = new Intent(LoginActivity.this, WebViewWithUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("tag", 1);
        startActivityWithLogin(intent, false);
    }

    /**
     * Read by checkAgreed before the password and SMS logins; the third-party route never checks
     * it.
     */
    private boolean agreed = false;

    /**
     * 登录注册时须同意协议
     */
    private boolean checkAgreed() {
        // Returns false after its own toast, so callers only need to return without further
        // messages.
        if (!agreed) {
            AppUtils.showCenterToast(LoginActivity.this, "请阅读并同意该协议");
            return false;
        }
        return true;
    }

    /**
     * 密码登录
     */
    public void login() {
        // The network check runs before the fields are read; offline, the method returns with only
        // the connectivity toast.
        if (!NetworkUtils.isNetworkConnected(this)) {
            AppUtils.showCenterToast(this, "没有网络，登陆失败！");
            return;
        }
        this.account = this.accountInput.getText().toString().trim();
        this.password = this.passwordInput.getText().toString().trim();
        // checkAgreed is evaluated only when both fields are non-empty, because && short-circuits,
        // so its toast never joins the empty-field toasts.
        if (ValidateUtils.isNotEmpty(account) && ValidateUtils.isNotEmpty(password) && checkAgreed()) {
            // The account is saved before the request is sent, so initData pre-fills it even
            // after a failed attempt.
            prefs.putString("account", account);
            params.clear();
            params.put("loginName", account);
            params.put("password", password);
            params.put("deviceId", deviceId);
            params.put("registrationId", BaseApplication.getInstance().getPageName());
            params.put("platform", "Android");
            params.put("verId", ValidateUtils.getVersionName(getApplication()));

            RetrofitManager.getInstance(this).getApi().login(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
                @Override
                public void onNext(Object o) {
                    handleResult((ResultDto) o);
                }

                public void handleResult(ResultDto resultDto) {
                    com.orhanobut.logger.Logger.d("登入成功：" + resultDto.getStatus());
                    if (resultDto.getStatus() == 1) {
                        token = resultDto.getResult(Token.class);
                        JPushInterface.setAlias(LoginActivity.this, 1, token.getUserName());
                        token.setTime(System.currentTimeMillis());
                        token.setLoginAccount(account);
                        // If encryption throws, the token is saved with no stored password and
                        // setEvenECrypt is never called; login still completes.
                        try {
                            token.setPassword(new AesEncryptor().encrypt(password));
                            token.setEvenECrypt(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userName = token.getUserName();
                        AccountUtils.setCurrentUserName(token.getUserName());
                        BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
                        BaseApplication.getInstance().getDaoSession().getTokenDao().insertOrReplace(token);
                        EventBus.getDefault().post(new EventCommonBean(2));
                        EventBus.getDefault().post(new EventCommonBean(34));
                        finishWithAnim();
                    } else {
                        showToast(resultDto.getMsg());
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable e) {
                    showToast("登录失败，请检查网络后重试");
                }
            });
        } else {
            // Reached when a field is empty or agreement is missing; with both fields empty, both
            // toasts are shown one after the other, and with only agreement missing nothing more
            // is added.
            if (ValidateUtils.isEmpty(account)) {
                showToast("请输入登录账号");
            }
            if (ValidateUtils.isEmpty(password)) {
                showToast("请输入登录密码");
            }
        }
    }
}
