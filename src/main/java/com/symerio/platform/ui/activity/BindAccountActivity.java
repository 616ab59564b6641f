/*
 * Binds a third-party login of type qq, weixin or weibo to a phone number. initData reads the
 * login type and a map of profile fields; tapping send-code validates the phone and asks the
 * server whether a member exists, which decides whether a password is required and, through
 * countdownHandler, starts a 60-second resend countdown. bindAccount validates the input, builds
 * request params from phone, code, device and profile fields, and on a reply carrying an access
 * token stores it as the only saved token, posts events and closes activities. needPassword and
 * phone are shared between the two network flows.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ActivityStack;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.AesEncryptor;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerializableMap;
import com.symerio.platform.entity.Token;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends BaseActivity {

    private Context context;
    private EditText passwordEdit, phoneEdit, codeEdit;
    private TextView sendCodeView;
    private Button submitButton;
    private LinearLayout passwordLayout;
    private String loginType;
    /**
     * Profile fields from the third-party login; key names differ by login type, as bindAccount
     * shows.
     */
    private Map<String, String> thirdPartyInfo;
    TipDialog confirmDialog = null;
    /**
     * Reused for every submit and cleared first, so fields from an earlier attempt do not carry
     * into a retry.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Set by checkPhoneExists: true when the server reports no member for the phone, which shows
     * the password field and makes bindAccount require a password.
     */
    boolean needPassword = false;
    String userName = "";

    @Override
    public int getLayoutRes() {
        return R.layout.bind_activity;
    }

    @Override
    public void initView() {
        passwordEdit = (EditText) findView(R.id.editPassword);
        phoneEdit = (EditText) findView(R.id.editMobilePhone);
        submitButton = (Button) findView(R.id.btnRegSubmit);
        codeEdit = (EditText) findView(R.id.editMSG);
        sendCodeView = (TextView) findView(R.id.btn_sendMsg);
        passwordLayout = (LinearLayout) findView(R.id.ll_password);
    }

    @Override
    public void initListener() {
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        context = this;
        setTitleText("绑定手机");
        loginType = getIntent().getStringExtra("type");
        // Expects a "map" extra holding a SerializableMap whose map supplies the profile fields
        // copied into the request.
        SerializableMap model = (SerializableMap) getIntent().getExtras().get("map");
        thirdPartyInfo = model.getMap();
    }

    @Override
    public void onClick(View v, int viewId) {
        switch (v.getId()) {
            case R.id.btnRegSubmit:
                bindAccount();
                break;
            case R.id.btn_back:
                // Only one confirmation dialog exists at a time; it is reset to null when either
                // button closes it, so the next back press builds a fresh one.
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog(BindAccountActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel button, labelled to give up login, finishes the activity;
                            // the other only closes the dialog.
                            if (v.getId() == R.id.dialog_btn_cancel) {
                                finishWithAnim();
                            }
                            confirmDialog.dismiss();
                            confirmDialog = null;
                        }
                    });
                    confirmDialog.setCancelText("放弃登录");
                    confirmDialog.setSureText("不放弃");
                    confirmDialog.showMessage();
                    confirmDialog.setMessage("亲，只差一步就登录成功了，确定要放弃吗？");
                    confirmDialog.show();
                }
                break;
            case R.id.btn_sendMsg:
                // The code is requested only after local validation passes; checkPhoneExists then
                // decides whether a password is needed.
                String errorMsg = validatePhone();
                if (errorMsg != null) {
                    showToast(errorMsg);
                } else {
                    checkPhoneExists();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fields rather than locals, so the async result handler can record the account and encrypt
     * the password after the request returns.
     */
    String phone, password;

    public void bindAccount() {
        phone = phoneEdit.getText().toString().trim();
        String msg = codeEdit.getText().toString().trim();
        if (ValidateUtils.isEmpty(phone)) {
            showToast("请填写手机号！");
            return;
        }
        if (!ValidateUtils.isPhone(phone)) {
            showToast("请填写正确的手机号！");
            return;
        }
        if (ValidateUtils.isEmpty(msg)) {
            showToast("请填写验证码！");
            return;
        }
        params.clear();
        params.put("type", loginType);
        params.put("mobile", phone);
        params.put("validateCode", msg);
        params.put("deviceId", getAndroidId());
        params.put("platform", "Android");
        params.put("verId", "1.0");
        // qq and weixin send the same keys; weibo reads different source keys and sends no
        // unionid.
        if (loginType.equalsIgnoreCase("qq")) {
            params.put("nickName", thirdPartyInfo.get("screen_name"));
            params.put("openId", thirdPartyInfo.get("openid"));
            params.put("unionid", thirdPartyInfo.get("unionid"));
            params.put("headimgurl", thirdPartyInfo.get("profile_image_url"));
            params.put("accessToken", thirdPartyInfo.get("access_token"));
        }
        if (loginType.equalsIgnoreCase("weixin")) {
            params.put("nickName", thirdPartyInfo.get("screen_name"));
            params.put("openId", thirdPartyInfo.get("openid"));
            params.put("unionid", thirdPartyInfo.get("unionid"));
            params.put("headimgurl", thirdPartyInfo.get("profile_image_url"));
            params.put("accessToken", thirdPartyInfo.get("access_token"));
        }
        if (loginType.equalsIgnoreCase("weibo")) {
            params.put("nickName", thirdPartyInfo.get("name"));
            params.put("openId", thirdPartyInfo.get("id"));
            params.put("headimgurl", thirdPartyInfo.get("avatar_hd"));
            params.put("accessToken", thirdPartyInfo.get("accessToken"));
        }
        // Reset on each attempt so a password typed under an earlier needPassword state is not
        // reused.
        password = null;
        if (needPassword) {
            password = passwordEdit.getText().toString().trim();
            if (ValidateUtils.isEmpty(password)) {
                AppUtils.showCenterToast(this, "请填写登录密码！");
                return;
            }
            if (!ValidateUtils.isValidPassword(password)) {
                AppUtils.showCenterToast(this, "密码为6-16位字母、数字和标点符号的组合");
                return;
            } else {
                params.put("password", password);
            }
        }
        // The request runs on the io scheduler and callbacks arrive on the main thread, so
        // handleResult can show toasts.
        RetrofitManager.getInstance(this).getApi().bindThirdAccount(params)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object dto) {
                handleResult((ResultDto) dto);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                AppUtils.showCenterToast(context, "绑定失败");
            }

            public void handleResult(ResultDto result) {
                // Success is detected by the result's string form containing "accessToken"; any
                // other result is treated as an error code string.
                if (result.getResult().toString().contains("accessToken")) {
                    Token token = result.getResult(Token.class);
                    token.setTime(System.currentTimeMillis());
                    token.setLoginAccount(phone);
                    // An exception during encryption is only printed; the token is still saved,
                    // without the encrypted flag.
                    try {
                        AesEncryptor aesEncryptor = new AesEncryptor();
                        token.setPassword(aesEncryptor.encrypt(password));
                        token.setEvenECrypt(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userName = token.getUserName();
                    JPushInterface.setAlias(BindAccountActivity.this,1,token.getUserName());
                    AccountUtils.saveUserName(token.getUserName());
                    // deleteAll before insertOrReplace leaves exactly one stored token.
                    BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
                    BaseApplication.getInstance().getDaoSession().getTokenDao()
                            .insertOrReplace(token);
                    // Events with codes 3 then 2 are posted after the token is stored, and only
                    // then are activities closed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(3));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(2));
                    ActivityStack.finishTop(2);
                } else {
                    // A non-empty code maps to a specific toast and unknown codes get a generic
                    // failure; an empty code shows nothing.
                    String msg = (String) result.getResult();
                    if (ValidateUtils.isNotEmpty(msg)) {
                        if (msg.equalsIgnoreCase("formatErrorMobile")) {
                            showToast("手机号码格式错误");
                        } else if (msg.equalsIgnoreCase("validateCodeError")) {
                            showToast("验证码错误");
                        } else if (msg.equalsIgnoreCase("nonExistentUser")) {
                            showToast("用户不存在");
                        } else if (msg.equalsIgnoreCase("existentBindings")) {
                            showToast("该会员号已绑定过相关账号");
                        } else {
                            AppUtils.showCenterToast(context, "绑定失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null when the phone is valid, otherwise the message to show; unlike bindAccount, the
     * text is checked untrimmed.
     */
    private String validatePhone() {
        String mobile = phoneEdit.getText().toString();
        String error = null;
        if (ValidateUtils.isEmpty(mobile)) {
            error = "手机号码不能为空！";
        } else if (!ValidateUtils.isPhone(mobile)) {
            error = "请输入正确的手机形式！";
        }
        return error;
    }


    CountDownTimer timer;

    /**
     * Handles only message 1: it disables the send button and starts a 60000 ms countdown ticking
     * every 1000 ms, so with 42000 ms left the label reads "42s".
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 设置get_msg不可点击
                sendCodeView.setEnabled(false);
                AppUtils.showCenterToast(BindAccountActivity.this, "验证码已发送，注意查收");
                // 开始倒计时
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeView.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // After the minute elapses, the button is enabled again and its label
                        // restored.
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("获取验证码");
                    }
                };
                timer.start();
            }
        }
    };

    /**
     * Pending countdown messages are removed and the timer cancelled so no callback touches views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        countdownHandler.removeMessages(1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void checkPhoneExists() {
        // Stores the trimmed phone in the shared field before asking the server whether a member
        // exists.
        phone = phoneEdit.getText().toString().trim();
        RetrofitManager.getInstance(this).getApi().checkMobile(phone)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object dto) {
                handleResult((ResultDto) dto);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("验证码发送失败");
            }

            public void handleResult(ResultDto result) {
                // Status 1 means the check succeeded and the result is a code string; any other
                // status shows the server message.
                if (result.getStatus() == 1) {
                    String code = (String) result.getResult();
                    // 存在会员
                    if (code.equalsIgnoreCase("existentUser")) {
                        // An existing member binds with phone and code only, so the password field
                        // is hidden and the countdown starts through the handler.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        countdownHandler.sendMessage(msg);
                        needPassword = false;
                        passwordLayout.setVisibility(View.GONE);
                    } else if (code.equalsIgnoreCase("nonExistentUser")) {
                        // 会员不存在
                        needPassword = true;
                       // A new member must also set a password, which bindAccount then validates
                       // before sending.
                       passwordLayout.setVisibility(View.VISIBLE);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        countdownHandler.sendMessage(msg);
                    } else {
                        showToast("手机号不存在");
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
