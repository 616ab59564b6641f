/*
 * Runs the checkout screen for one submitted order. It reads the SubmitOrderDto passed as the
 * "result" extra, shows its total, and fetches the points rule and the points balance, while every
 * onResume asks again whether a pay password exists. Tapping a channel row calls startPay, which
 * posts the shared params map to payOrder and hands the server's answer to the Alipay, WeChat or
 * payByTonglian path. The points row instead checks the password, base count and balance, then
 * collects a password for payByBalance. Alipay results return through payHandler and plugin
 * results through onActivityResult, and finished payments end in goToMain.
 */
package com.symerio.platform.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symerio.platform.R;
import com.symerio.platform.common.PayPluginLauncher;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.JsonUtils2;
import com.symerio.platform.common.utils.PayPasswordDialog;
import com.symerio.platform.common.utils.PriceUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.IntegralPageDto;
import com.symerio.platform.entity.IntegralRule;
import com.symerio.platform.entity.PayResult;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.MainActivity;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/*
 * 选择支付的Activity
 */
public class ChoosePayModeActivity extends BaseActivity {
    /**
     * Receives the Alipay outcome that payByAlipay's worker thread posts. The handler is created
     * with the activity on the main thread, so its toasts and goToMain run on the UI thread. Only
     * what == 1 is handled. A pending 8000 status keeps the user on this screen, while success and
     * every other status navigate away.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult is built from the raw string returned by PayTask.pay, and only its
                    // status code decides which branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String result = payResult.getResult();
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(ChoosePayModeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        goToMain();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(ChoosePayModeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(ChoosePayModeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            goToMain();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private RelativeLayout alipayLayout;
    private RelativeLayout tonglianLayout;
    private RelativeLayout wxPayLayout;
    private RelativeLayout yueLayout; //余额支付
    private TextView totalText;
    private TextView useableText;        //可用积分
    private TextView changeText;        //积分价值

    /**
     * The order being paid: its subNumber identifies it in every payment request, and totalAmount
     * is its price as a string.
     */
    private SubmitOrderDto order;
    private String totalAmount;
    /**
     * The order string returned by payOrder for Alipay, kept in a field so the worker thread in
     * payByAlipay can read it.
     */
    private String payInfo;
    /**
     * WeChat API instance that sends the PayReq; it is created again on every WeChat payment.
     */
    private IWXAPI wxApi;
    private PayPasswordDialog payPasswordDialog;
    /**
     * Set by checkPayPassword on each resume. It stays false until the first response arrives, so
     * an early tap on the points row asks the user to set a password.
     */
    private boolean hasPayPassword;
    /**
     * Minimum points balance needed before points payment is allowed, taken from the integral
     * rule; it stays 0 until loadIntegralRule succeeds.
     */
    private double basePayCount;
    /**
     * Number of points worth one yuan, as the changeText label shows; the points an order needs
     * are derived from the total and this value.
     */
    double integralValue;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_choose_pay_mode;
    }

    @Override
    public void initView() {
        changeText = findView(R.id.tv_change);
        alipayLayout = findView(R.id.rl_alipay);
        tonglianLayout = findView(R.id.rl_tonglian);
        wxPayLayout = findView(R.id.rl_wxpay);
        yueLayout = findView(R.id.rl_yue);
        totalText = findView(R.id.tv_total);
        useableText = findView(R.id.tv_useable);
    }

    @Override
    public void initListener() {
        alipayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        yueLayout.setOnClickListener(this);
        tonglianLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("收银台");
        // Requires the launching screen to put a SubmitOrderDto under "result"; without it order
        // is null and reading totalAmount throws.
        order = (SubmitOrderDto) getIntent().getSerializableExtra("result");
        totalAmount = order.totalAmount;
        totalText.setText("￥" + order.getTotalAmount());

        // The rule request and the balance request run independently, and each handler fills its
        // own fields whenever its response lands.
        loadIntegralRule();

        loadIntegral();
        // Posts an EventCommonBean with tag 2 to any EventBus subscriber.
        EventBus.getDefault().post(new EventCommonBean(2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so returning from UpdatePsdActivity after setting a
        // password updates hasPayPassword.
        checkPayPassword();
    }

    @Override
    public void onClick(View v, int resId) {
        switch (v.getId()) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.rl_alipay:
                // The int passed to startPay selects the channel: 0 Alipay, 3 WeChat, 6 the plugin
                // path in payByTonglian.
                startPay(0);
                break;
            case R.id.rl_tonglian:
                startPay(6);
                break;
            case R.id.rl_wxpay:
                startPay(3);
                break;
            case R.id.rl_yue:
                // Points payment is gated in order: a pay password must exist, the balance must
                // reach the rule's base count, and the balance must cover the converted total.
                if (! hasPayPassword) {
                    showResetPasswordTip("您还未设置支付密码，是否前往设置？");
                    return;
                }
                    if (basePayCount > integralBalance) {
                        showToast("积分基数不足，请使用其他支付方式");
                        return;
                    }
                    // The required points come from PriceUtils.multiply of the total and
                    // integralValue. Taking that as the product, a 12.50 total at 10 points per
                    // yuan opens the password dialog with 125 points and shows the shortage toast
                    // with 124.
                    if (integralBalance >= PriceUtils.multiply
                            (Double.parseDouble(totalAmount), integralValue)) {
                        showPasswordDialog();
                    } else {
                        showToast("积分不足，无法支付");
                    }
                break;
            default:
                break;
        }
    }

    /**
     * 加载剩余积分
     */
    private void loadIntegral() {
        // Fetches page 0 of the user's points. The balance comes from customParam, is shown in
        // useableText and is stored in integralBalance for the points checks. Errors are ignored,
        // so the balance stays 0.
        RetrofitManager.getInstance(this).getAuthApi().listUserIntegral(0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            IntegralPageDto info = resultDto.getResult(IntegralPageDto.class);
                            String integralStr = info.getCustomParam() + "";
                            useableText.setText("可用积分：" + integralStr);
                            // customParam must render as a plain integer string for
                            // Integer.parseInt to accept it.
                            integralBalance = Integer.parseInt(integralStr);
                        }
                    }
                });
    }

    /**
     * 查询有无支付密码
     */
    private void checkPayPassword(){
        // Status 1 means a pay password exists and 0 means none; any other status or a network
        // error leaves hasPayPassword as it was.
        RetrofitManager.getInstance(this).getAuthApi().queryPayPassword()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            hasPayPassword = true;
                        }else if (resultDto.getStatus() == 0) {
                            hasPayPassword = false;
                        }
                    }
                });
    }

    private double discount = 0.0;

    /**
     * 加载积分规则
     */
    private void loadIntegralRule(){
        // On status 1 this stores the conversion rate and the base count, shows the rate label and
        // reveals the points row. Otherwise none of these change, and integralValue and
        // basePayCount stay 0.
        RetrofitManager.getInstance(this).getAuthApi().getIntegralRule()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            IntegralRule rule = resultDto.getResult(IntegralRule.class);
                            integralValue = rule.getIntegralValue();
                            basePayCount = rule.getBasePayCount();
                            changeText.setVisibility(View.VISIBLE);
                            changeText.setText("积分价值（1元=" + integralValue + "积分）");

                            yueLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Request map shared by startPay and payByBalance; each clears it first so entries from the
     * previous request are not sent again.
     */
    HashMap<String, String> params = new HashMap<>();
    /**
     * Points balance from loadIntegral; it is 0 until that response arrives.
     */
    private int integralBalance = 0;

    /**
     * 支付方式，0：支付宝，3：微信，6：通联
     * @param payMode
     */
    private void startPay(final int payMode) {
        params.clear();
        params.put("subSettlementType", "USER_ORDER");
        params.put("subNumber", order.subNumber);
        // Each mode adds one payTypeId; a mode other than 0, 3 or 6 sends the request without one.
        if (payMode == 0) {
            params.put("payTypeId", "ALP");
        }
        if (payMode == 3) {
            // WeChat orders also send the device's local IP as spbillCreateIp.
            String ip = getLocalIpAddress();
            params.put("payTypeId", "WX_APP_PAY");
            params.put("spbillCreateIp", ip);
        }

        if (payMode == 6){
            params.put("payTypeId", "TONGLIAN_APP_PAY");
        }
        params.put("source", "APP");
        // prePay 是否预支付，true：预支付，false:不是预支付
        params.put("prePay", "false");
        RetrofitManager.getInstance(ChoosePayModeActivity.this).getAuthApi().payOrder(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        ResultDto resultDto = (ResultDto) value;
                        handResult(resultDto);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handResult(ResultDto result){
                        if(result.getStatus() == 1) {
                            // payMode is captured from startPay, so the response goes to the
                            // channel the user tapped. For Alipay the result body is the order
                            // string that PayTask needs.
                            if (payMode == 0) {
                                payInfo = (String) result.getResult();
                                if (payMode == 0) {
                                    payByAlipay();
                                }
                            } else if (payMode == 3) {
                                payByWechat(result);
                            }else if(payMode == 6){
                                payByTonglian(result);
                            }
                        }else{
                            // Any status other than 1 shows the server's message and starts no
                            // payment.
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 微信支付
     * @param result
     */
    private void payByWechat(ResultDto result) {
        // The result is turned back into text and parsed with fastjson. Each PayReq field below is
        // copied from the matching key: appid, mch_id, prepay_id, timeStamp, packageValue,
        // nonce_str and sign.
        JSONObject resultObj = JSON.parseObject(result.getResult().toString());

        // This first instance is only used for the install check and the API-level check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null); //首先创建IWXAPI对象，该对象用于与微信交互
        api.registerApp(resultObj.getString("appid"));  //将应用的appId注册到微信

        if (!api.isWXAppInstalled()) { //判断是否安装微信
            Toast.makeText(this,"检测到未安装微信",Toast.LENGTH_SHORT).show();
            return;
        }
        //判断微信支付API是否支持
        if((api.getWXAppSupportAPI()) < 570425345) {
            Toast.makeText(this,"您未安装最新版本微信，不支持微信支付，请安装或升级微信版本",Toast.LENGTH_SHORT).show();
            return;
        }

        // 微信APP支付
        wxApi = WXAPIFactory.createWXAPI(this
                , (resultObj.getString("appid")), false);
        wxApi.registerApp((resultObj.getString("appid")));
        PayReq request = new PayReq(); //调起微信APP的对象
        request.appId = (resultObj.getString("appid"));
        request.partnerId = (resultObj.getString("mch_id"));
        request.prepayId = (resultObj.getString("prepay_id"));
        request.timeStamp = (resultObj.getString("timeStamp"));
        request.packageValue = (resultObj.getString("packageValue"));
        request.nonceStr = (resultObj.getString("nonce_str"));
        request.sign = (resultObj.getString("sign"));
        wxApi.sendReq(request); //调用微信支付
    }

    /**
     * 调用支付密码弹框
     */
    private void showPasswordDialog(){
        // The dialog is built once and then reused. Its click handler clears payPasswordDialog
        // after any click, so the next call builds a new one.
        if (payPasswordDialog == null) {
            payPasswordDialog = new PayPasswordDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_btn_sure) {
                        String payPassword = payPasswordDialog.getPassword();
                        // An empty password or one containing emoji gets a toast, and the dialog
                        // stays open for another try.
                        if(!ValidateUtils.isNotEmpty(payPassword) || ValidateUtils.containsEmoji(payPassword)){
                            AppUtils.showCenterToast(ChoosePayModeActivity.this, "请输入正确的密码！");
                            return;
                        }
                        // payByBalance only starts the asynchronous request, so the dialog closes
                        // before the server answers.
                        payByBalance(payPassword);
                        payPasswordDialog.dismiss();
                    }
                    payPasswordDialog = null;
                }
            });
        }
        payPasswordDialog.reset();
        payPasswordDialog.setPrompt("请输入支付密码");
        payPasswordDialog.show();
    }

    /**
     * 余额支付
     */
    private void payByBalance(String payPassword){
        params.clear();
        params.put("subNumber", order.subNumber);
        params.put("payPassword",payPassword);
        // Sends the password and order number to payByPassword. Status 1 completes the payment, -1
        // is treated as a wrong password and offers a reset, and any other status shows the server
        // message. A network error is reported as an unknown outcome, not as a failure.
        RetrofitManager.getInstance(ChoosePayModeActivity.this).getAuthApi()
                .payByPassword(payPassword, order.subNumber)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("支付结果未知，请稍后查看订单状态");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto){
                        if (resultDto.getStatus() == 1) {
                            showToast("支付成功");
                            goToMain();
                        }else if(resultDto.getStatus() == -1){
                            showResetPasswordTip("支付密码错误，是否前往重新设置密码？");
                        }else{
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * 弹出提醒是否修改密码
     */
    private TipDialog tipDialog = null;
    private void showResetPasswordTip(String message){
        // Shared by the no-password case and the wrong-password case. Confirming opens
        // UpdatePsdActivity with flag 2, and any click clears tipDialog so the next call creates a
        // fresh dialog with the new message.
        if (tipDialog == null) {
            tipDialog = new TipDialog(ChoosePayModeActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_btn_sure) {
                        Intent intent = new Intent(ChoosePayModeActivity.this, UpdatePsdActivity.class);
                        intent.putExtra("flag", 2);
                        startActivityWithLogin(intent, true);
                        tipDialog.dismiss();
                    }
                    tipDialog = null;
                }
            });
        }
        tipDialog.showMessage();
        tipDialog.setMessage(message);
        tipDialog.show();
    }

    /**
     * 支付宝支付
     */
    public void payByAlipay() {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw
        // result travels back to the main thread as a what == 1 message for payHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChoosePayModeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝H5支付
     * @param view
     */
    public void h5Pay(View view) {
        // Opens H5PayDemoActivity with a fixed "url" extra, and does not finish this screen.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivityWithLogin(intent, false);
    }

    /**
     * 使用通联支付
     * @param result
     */
    public void payByTonglian(ResultDto result){
        // Parses the payOrder result with org.json; a parse failure leaves object null and ends
        // with a data-error toast. Otherwise JsonUtils2.buildRequest turns it into the order
        // string that PayPluginLauncher receives.
        org.json.JSONObject object = null;
        try {
            object = new org.json.JSONObject(result.getResult().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(object == null){
            showToast("数据异常！");
            return;
        }
        String orderinfo = JsonUtils2.buildRequest(object).toString();
        PayPluginLauncher.pay(this, orderinfo, "00",
                "com.symerio.platform.evvinia.appayassistex");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 通联支付返回的结果
        if (1356 == requestCode) {
            // If no data intent comes back, no toast is shown and this screen stays open.
            if (data != null) {
                String msg = null;
                try {
                    // Only evvinia_pay_res decides success. A missing key or bad JSON leaves msg
                    // null, which is reported as failure.
                    String result = data.getExtras().getString("result");
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    // 解析支付结果参数信息
                    msg = jsonObject.getString("evvinia_pay_res");
                    String payamt = jsonObject.getString("payAmount");
                    String paytime = jsonObject.getString("payTime");
                    String payorderid = jsonObject.getString("payOrderId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (msg != null && msg.equals("evvinia_pay_success")) {
                    showToast("支付成功！");
                }else{
                    showToast("支付失败！");
                }
                // Success and failure both leave the checkout.
                goToMain();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 支付结束后，跳转主页面
     */
    private void goToMain() {
        // Opens MainActivity with tag 4 and finishes this screen, so going back does not return to
        // the checkout.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("tag", 4);
        startActivityWithLogin(intent, true);
        finishWithAnim();
    }
}
