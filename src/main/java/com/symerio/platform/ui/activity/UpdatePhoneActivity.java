/*
 * Lets the user change the bound phone number in two steps: request an SMS code for the typed
 * number, then submit the number with that code. A tap on the send button checks the number and
 * calls sendSmsCode. When the server accepts, codeVerified is set and message 1 goes to the
 * handler, which disables the button for a 60-second countdown. A tap on submit runs
 * validateInputs, which rereads both fields and refuses to go on until codeVerified is true.
 * submitPhoneChange then posts the values, broadcasts an EventCommonBean(9) on success and closes
 * the screen.
 */
package com.symerio.platform.ui.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能：修改手机号码
 */
public class UpdatePhoneActivity extends BaseActivity {
    private TextView sendCodeButton;

    private EditText phoneEdit;

    private EditText smsCodeEdit;

    private Button submitButton;

    /**
     * The click handler, validateInputs and both network calls share these; each is refreshed from
     * its field just before use, so a request sends whatever the fields held at that click.
     */
    private String phone,smsCode;

    /**
     * Set true once the server accepts a send-code request and not reset anywhere in this class,
     * so after one successful send later submits pass this check even if the phone field is
     * edited.
     */
    private boolean codeVerified;

    /**
     * Created by the handler after each successful send; onDestroy cancels it so ticks cannot
     * touch the button after the activity is gone.
     */
    private CountDownTimer countDownTimer;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_update_phone;
    }

    @Override
    public void initView() {
        // findView results are cast to concrete widget types, so the layout must supply these ids
        // with matching classes or the casts throw.
        sendCodeButton = (TextView) this.findView(R.id.btn_sendMsg);
        phoneEdit = (EditText) this.findView(R.id.editMobilePhone);
        smsCodeEdit = (EditText) this.findView(R.id.editMSG);
        submitButton = (Button) this.findView(R.id.btnSubmit);
    }

    @Override
    public void initListener() {
        // Both buttons report to this activity, whose onClick(View, int) dispatches on the view
        // id.
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        this.setTitleText("修改手机号码");
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages first keeps a late "code sent" message from starting a new
        // timer during teardown.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btnSubmit:
                String validateInputs = validateInputs();
                // validateInputs returns null when every check passes, which TextUtils.isEmpty
                // treats as empty; any other value is the message for the first failed check.
                if (TextUtils.isEmpty(validateInputs)) {
                    submitPhoneChange();
                } else {
                    showToast(validateInputs);
                }
                break;
            case R.id.btn_sendMsg:
                // Only the phone field is read here because requesting a code needs nothing else;
                // the trimmed value is what sendSmsCode sends.
                phone = phoneEdit.getText().toString().trim();
                if (ValidateUtils.isEmpty(phone) || !ValidateUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                sendSmsCode();
                break;
        }
    }

    private void submitPhoneChange() {
        // The request body maps "phone" and "smsCode" to the values validateInputs has just
        // stored.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        RetrofitManager.getInstance(UpdatePhoneActivity.this).getAuthApi()
                .updatePhone(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object t) {
                        // The response is cast to ResultDto; status 1 means success, and any other
                        // status shows the server's message.
                        handleResult((ResultDto) t);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        showToast("修改失败，请检查网络后重试");
                    }

                    public void handleResult(ResultDto result2) {
                        if (result2.getStatus() == 1) {
                            showToast("修改成功");
                            // Event code 9 is posted to EventBus subscribers before this screen
                            // closes.
                            EventBus.getDefault().post(new EventCommonBean(9));
                            finishWithAnim();
                        } else {
                            showToast(result2.getMsg());
                        }
                    }
                });
    }


    private String validateInputs() {
        phone = phoneEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();
        // Checks run in order and return the first failing message. For example, a valid number
        // with an empty code returns the code prompt before codeVerified is looked at; null means
        // all passed.
        if (ValidateUtils.isEmpty(phone))
            return "手机号码不能为空！";
        else if (!ValidateUtils.isPhone(phone))
            return "请输入正确的手机号！";
        else if (ValidateUtils.isEmpty(smsCode))
            return "请输入验证码！";
        else if (!codeVerified)
            return "验证码无效，请重新获取！";
        else
            return null;
    }

    private void sendSmsCode() {
        RetrofitManager.getInstance(this).getAuthApi()
                .sendUpdatePhoneCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }
                    @Override
                    public void onError(Throwable ex) {
                        // A failed send is only logged, so the button stays enabled and
                        // codeVerified keeps its value.
                        Log.e("Throwable","Throwable:"+ex.toString());
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            codeVerified = true;
                            // Success goes through a handler message rather than starting the
                            // timer directly; Message.obtain takes a message from the shared pool.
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
     * A Handler built without a Looper argument binds to the thread that creates the activity, the
     * main thread, so message 1 runs where views may be updated.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeButton.setEnabled(false);
                    AppUtils.showCenterToast(UpdatePhoneActivity.this, "验证码已发送，注意查收");
                    // 60000 ms total with 1000 ms ticks. The label shows whole seconds left, so
                    // 59999 ms shows "59s". onFinish restores the button text and enables the
                    // button again.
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
                    break;
            }
        }
    };



}
