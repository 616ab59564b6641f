/*
 * Resets a forgotten login password in two steps: it sends an SMS code to the typed phone, then
 * submits phone, code and new password. A successful send starts a 60-second countdown that keeps
 * the send button disabled. On submit, validateInputs checks each field in order and returns the
 * first error, with an empty string meaning valid, before resetPassword posts the form. The string
 * fields are shared state: onClick and validateInputs fill them from the edit texts, and the two
 * network calls read them.
 */
package com.symerio.platform.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能：忘记密码 — resets the login password with an SMS code sent to the account's mobile
 * (opened from LoginActivity and from HomeFragment's "set a password?" prompt).
 */
public class ForgetActivity extends BaseActivity {

    private TextView sendCodeView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;
    private EditText smsCodeEdit;

    /**
     * phone is re-read from its field on every send and every submit, so the reset uses the number
     * in the field at submit time.
     */
    private String phone, password, passwordConfirm, smsCode;

    /**
     * Stays null until a code is sent successfully; onDestroy cancels it so its callbacks stop
     * touching the views.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_forget_psd;
    }

    @Override
    public void initView() {
        sendCodeView = (TextView) findView(R.id.tv_sendMsg);
        phoneEdit = (EditText) findView(R.id.editMobilePhone);
        passwordEdit = (EditText) findView(R.id.editPassword);
        passwordConfirmEdit = (EditText) findView(R.id.editPasswordConfirm);
        smsCodeEdit = (EditText) findView(R.id.editMSG);
    }

    @Override
    public void initListener() {
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("忘记密码");
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_sendMsg:
                phone = phoneEdit.getText().toString().trim();
                // Only the phone is checked before sending; the password and code fields are
                // checked on submit.
                if (ValidateUtils.isEmpty(phone) || !ValidateUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                sendSmsCode();
                break;
            case R.id.btnRegSubmit:
                String error = validateInputs();
                // validateInputs returns an empty string only after every check passes, so only
                // then does the reset request go out.
                if (ValidateUtils.isEmpty(error)) {
                    resetPassword();
                } else {
                    showToast(error);
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and returns the first failure, so the user sees one message
     * at a time. Values are trimmed first, so spaces at either end of a password are dropped.
     * Trace: a 5-character password stops at the "less than 6" message before the format check
     * runs, and a valid 8-character password with a mismatched confirmation returns the mismatch
     * message.
     */
    private String validateInputs() {
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        passwordConfirm = passwordConfirmEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();
        if (ValidateUtils.isEmpty(phone) || !ValidateUtils.isPhone(phone))
            return "请输入正确的手机号码";
        else if (ValidateUtils.isEmpty(password))
            return "请输入密码";
        else if (password.length() < 6)
            return "密码长度不能小于6个字符！";
        else if (password.length() > 16)
            return "密码长度不能超过16个字符！";
        else if (!ValidateUtils.isValidPassword(password))
            return "密码为6-16位字母、数字和标点符号的组合";
        else if (ValidateUtils.isEmpty(passwordConfirm))
            return "请再次输入密码";
        else if (!password.equals(passwordConfirm))
            return "两次输入的密码不一致，请重新输入";
        else if (ValidateUtils.isEmpty(smsCode))
            return "请输入验证码";
        else
            return "";
    }

    private void sendSmsCode() {
        RetrofitManager.getInstance(this).getApi()
                .sendSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // The countdown starts only on status 1; on any other status the
                            // button stays enabled and the server's msg is shown.
                            startCountDown();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    private void startCountDown() {
        // Stays disabled for the whole countdown, so a second code cannot be requested until
        // onFinish enables it again.
        sendCodeView.setEnabled(false);
        showToast("验证码已发送，注意查收");
        // Runs 60000 ms with 1000 ms ticks. Integer division truncates, so a tick at 59999 ms
        // shows "59s"; onFinish then restores the label.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeView.setEnabled(true);
                sendCodeView.setText("获取验证码");
            }
        }.start();
    }

    private void resetPassword() {
        // Sends the keys mobile, mobileCode and password; the confirmation value is only compared
        // locally and is never sent.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("mobileCode", smsCode);
        params.put("password", password);
        RetrofitManager.getInstance(this).getApi()
                .forgetPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            showToast("密码已重置，请重新登录");
                            // The screen closes only on success; on failure it stays open so the
                            // input can be corrected.
                            finishWithAnim();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The check skips cancel when no code was ever sent; cancel stops any pending onTick and
        // onFinish calls.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
