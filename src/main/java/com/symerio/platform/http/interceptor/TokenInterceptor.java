/*
 * Adds the stored session's identity and signing fields, the device id and a fixed platform value
 * as headers on every request sent through the authenticated client.
 */
package com.symerio.platform.http.interceptor;

import com.symerio.platform.entity.Token;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reads the token table on every request and uses its first row; an empty table makes
        // get(0) throw IndexOutOfBoundsException, the case RetrofitClient.hasToken tests for.
        Token token = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll().get(0);
        // addHeader appends rather than replaces, so a header already on the request is sent
        // twice.
        Request request = chain.request().newBuilder().addHeader("userId", token.getUserId() + "")
                .addHeader("userName", token.getUserName())
                .addHeader("accessToken", token.getAccessToken())
                .addHeader("time", token.getTime() + "")
                .addHeader("securiyCode", token.getSecuriyCode())
                .addHeader("sign", token.getSign())
                .addHeader("verId", token.getVerId())
                .addHeader("deviceId", BaseActivity.getAndroidId())
                .addHeader("platform", "Android")
                .build();
        return chain.proceed(request);
    }
}
