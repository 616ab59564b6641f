// Stand-in written for this project: replaces PayTask of the Alipay SDK (com.alipay.sdk.app), a
// billing service that is not rebuilt here. Every payment ends unpaid: pay() answers at once with
// the user-cancelled status 6001, in Alipay's result format "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={用户取消支付};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return CANCELLED;
    }
}
