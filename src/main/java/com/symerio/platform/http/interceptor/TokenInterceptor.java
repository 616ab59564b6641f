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
        Token token = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll().get(0);
        Request request = chain.request().newBuilder().b("userId", token.getUserId() + "")
                .b("userName", token.getUserName())
                .b("accessToken", token.getAccessToken())
                .b("time", token.getTime() + "")
                .b("securiyCode", token.getSecuriyCode())
                .b("sign", token.getSign())
                .b("", token.getVerId())
                .b("deviceId", BaseActivity.getDeviceId())
                .b("platform", "Android")
                .build();
        return chain.proceed(request);
    }
}
