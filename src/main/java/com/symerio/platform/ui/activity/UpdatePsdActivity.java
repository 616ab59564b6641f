/*
 * Changes the login password or sets the points payment password, chosen by the "flag" intent
 * extra. initData sets the title, shows the old-password row unless flag is 2, and starts
 * loadPhoneNumber to fill the non-editable phone field from the server. The send-code view runs
 * the number and password checks without requiring a code before calling sendSmsCode. Its success
 * posts message 1 to the handler, which locks the view for a 60-second countdown. Submitting
 * reruns validateInputs(true), then calls updateLoginPassword when flag is 1, which logs the user
 * out on success, and setPayPassword otherwise, which closes the screen.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.ActivityStack;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能：修改密码
 */
public class UpdatePsdActivity extends BaseActivity {


    /**
     * Shows the countdown text while locked and "获取验证码" when the code can be requested again.
     */
    private TextView sendCodeView;

    private EditText phoneEdit;

    private EditText pastPasswordEdit;

    private EditText passwordEdit;

    private EditText passwordConfirmEdit;

    private EditText smsCodeEdit;

    private LinearLayout pastPwdLayout;


    /**
     * validateInputs fills these from the fields on every call, and the network calls read them
     * afterwards, so they hold the values from the most recent validation.
     */
    private String phone, pastPassword, password, passwordConfirm, smsCode;

    /**
     * 2：设置积分支付密码，其余：修改登入密码
     */
    private int flag;

    /**
     * Created by the handler after each successful send; onDestroy cancels it if present.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutRes() {
        // The layout is activity_forget_psd, so every id looked up in initView must exist there.
        return R.layout.activity_forget_psd;
    }

    @Override
    public void initView() {
        sendCodeView = (TextView) this.findView(R.id.tv_sendMsg);
        phoneEdit = (EditText) this.findView(R.id.editMobilePhone);
        pastPasswordEdit = (EditText) this.findView(R.id.editPastPassword);
        passwordEdit = (EditText) this.findView(R.id.editPassword);
        // The phone field cannot take focus, so its text comes from loadPhoneNumber rather than
        // typing.
        phoneEdit.setFocusable(false);
        passwordConfirmEdit = (EditText) this.findView(R.id.editPasswordConfirm);
        smsCodeEdit = (EditText) this.findView(R.id.editMSG);
        pastPwdLayout = (LinearLayout) findView(R.id.ll_past_pwd);
    }

    @Override
    public void initListener() {
        // Registers this activity as the send-code view's click listener; onClick then dispatches
        // on the view id.
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra gives 0, which takes the login-password title and shows the old-password
        // row, since only 2 selects the payment-password screen.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 2) {
            this.setTitleText("设置积分支付密码");
        } else {
            this.setTitleText("修改登入密码");
            pastPwdLayout.setVisibility(View.VISIBLE);
        }
        // Until this lookup returns, the phone field is empty and a send-code tap is refused by
        // the phone check.
        loadPhoneNumber();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btnRegSubmit:
                // Passing true also demands the SMS code; an empty string back means every check
                // passed.
                String validateInputs = validateInputs(true);
                if (ValidateUtils.isEmpty(validateInputs)) {
                    submitPasswordChange();
                } else {
                    showToast(validateInputs);
                }
                break;
            case R.id.tv_sendMsg:
                phone = phoneEdit.getText().toString().trim();
                if (ValidateUtils.isEmpty(phone) || !ValidateUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                // Passing false skips the code check, but all password rules must pass before a
                // code is requested; for example a five-character password blocks sending.
                String t = validateInputs(false);
                if (ValidateUtils.isEmpty(t)) {
                    sendSmsCode();
                } else {
                    showToast(t);
                }
                break;
        }

    }

    private void submitPasswordChange() {
        // Only flag 1 takes the login-password call with the old password; every other value,
        // including 0, calls setPayPassword.
        if (flag == 1) {
            RetrofitManager.getInstance(UpdatePsdActivity.this).getAuthApi()
                    .updateLoginPassword(smsCode, pastPassword, password, phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onNext(Object t) {
                            handleResult((ResultDto) t);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            showToast("网络异常，请稍后重试");
                        }

                        public void handleResult(ResultDto result) {
                            if (result.getStatus() == 1) {
                                showToast("修改成功");
                                // A changed login password ends the session, so success goes
                                // through logoutAndExit instead of just finishing.
                                logoutAndExit();
                            } else {
                                showToast(result.getMsg());
                            }
                        }
                    });


        } else {
            // setPayPassword takes no old password, matching validateInputs skipping that check
            // when flag is 2.
            RetrofitManager.getInstance(UpdatePsdActivity.this).getAuthApi()
                    .setPayPassword(smsCode, password, phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onNext(Object t) {
                            handleResult((ResultDto) t);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            showToast("网络异常，请稍后重试");
                        }

                        public void handleResult(ResultDto result) {
                            if (result.getStatus() == 1) {
                                showToast("修改成功");
                                finishWithAnim();
                            } else {
                                showToast(result.getMsg());
                            }
                        }
                    });
        }

    }

    private void logoutAndExit() {
        // Teardown runs in this order: clear the account, delete every stored token, post events
        // 0, 3 and 4, clear search history, call ActivityStack.finishTop(2), then open
        // LoginActivity.
        AccountUtils.logout();
        BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
        EventBus.getDefault().post(new EventCommonBean(0));
        EventBus.getDefault().post(new EventCommonBean(3));
        EventBus.getDefault().post(new EventCommonBean(4));
        SearchHistoryStore.getInstance(this).clearHistory(this);
        ActivityStack.finishTop(2);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityWithLogin(intent, false);
    }


    /**
     * Returns "" when valid or else the first failing message; t decides whether an empty SMS code
     * counts as a failure.
     */
    private String validateInputs(boolean t) {
        // All five fields are reread on each call, overwriting what an earlier click stored.
        phone = phoneEdit.getText().toString().trim();
        pastPassword = pastPasswordEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        passwordConfirm = passwordConfirmEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();
        // The old password is required only when flag is not 2. The new password must be 6 to 16
        // characters, pass isValidPassword and equal the confirmation. For example, "abc12" fails
        // on length before the pattern is checked.
        if (flag != 2 && ValidateUtils.isEmpty(pastPassword))
            return "请输入原密码";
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
        else if (t && ValidateUtils.isEmpty(smsCode))
            return "请输入验证码";
        else
            return "";
    }

    private void sendSmsCode() {
        // phone was set by onClick just before this call, so the code goes to the number shown in
        // the field.
        RetrofitManager.getInstance(this).getAuthApi()
                .sendPasswordCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On failure the view stays enabled, so the user can retry at once.
                        showToast("验证码发送失败，请稍后重试");
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // Success is relayed as message 1 so the handler can lock the view and
                            // start the countdown.
                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessage(message);
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }


    /**
     * 加载用户手机号码
     */
    private void loadPhoneNumber() {
        RetrofitManager.getInstance(UpdatePsdActivity.this).getAuthApi()
                .getUserPhone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        showToast("获取手机号码失败，请稍后重试");
                    }

                    public void handleResult(ResultDto result) {
                        // Only status 1 fills the field, with the result cast to String; any other
                        // status leaves the field as it was without a message.
                        if (result.getStatus() == 1) {
                            String r = (String) result.getResult();
                            phoneEdit.setText(r);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching sendCodeView after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Bound to the main thread that creates the activity. Message 1 disables sendCodeView, shows a
     * toast, and runs a 60-second countdown with one-second ticks. Each tick shows whole seconds
     * left, so 30500 ms shows "30s"; onFinish then restores the label and enables the view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeView.setEnabled(false);
                    showToast("验证码已发送，注意查收");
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
                    break;
            }
        }
    };
}
