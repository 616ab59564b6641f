/*
 * OkHttp interceptor that copies the stored login Token into request headers, together with the
 * device id and a fixed platform value, and then passes the rebuilt request down the chain. The
 * Token fields used are user id and name, access token, time, security code, sign and version id.
 */
package com.symerio.platform.http.Interceptors;

import com.symerio.platform.entity.Token;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadrInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reads the Token table again on every request and uses the first row. If the table is
        // empty, get(0) throws IndexOutOfBoundsException and the request does not proceed.
        Token token = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll().get(0);
        // addHeader appends rather than replaces, so a header already present on the request ends
        // up with two values.
        Request request1 = chain
                .request()
                .newBuilder()
                .addHeader("userId",token.getUserId()+"")
                .addHeader("userName",token.getUserName())
                .addHeader("accessToken",token.getAccessToken())
                .addHeader("time",token.getTime()+"")
                .addHeader("securiyCode",token.getSecuriyCode())
                .addHeader("sign",token.getSign())
                .addHeader("verId",token.getVerId())
                .addHeader("deviceId", BaseActivity.getAndroidId())
                .addHeader("platform", "Android")

                .build();
        return chain.proceed(request1);
    }
}
