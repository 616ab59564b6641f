/*
 * Builds two Retrofit instances against ApiConfig.baseUrl, both with Gson conversion and RxJava2
 * call adapters, and holds them in one lazily created shared manager. getApi serves calls through
 * a client that only logs full bodies. getAuthApi serves calls through a client that also stamps
 * each request with identity headers from the stored token list. That list lives in the tokens
 * field, which getAuthApi and hasToken reload from the token DAO, and the header interceptor reads
 * it when each request is sent, not when the client is built.
 */
package com.symerio.platform.network;

import android.content.Context;

import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.entity.Token;
import com.symerio.platform.http.interceptor.HttpLogger;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    GsonConverterFactory gsonFactory = GsonConverterFactory.create();

    /**
     * Created on the first getInstance call, and the Context passed then is the one kept for the
     * token refresh interceptor.
     */
    private static RetrofitManager instance;

    private HttpLoggingInterceptor loggingInterceptor;

    private Retrofit authRetrofit = null;
    private Retrofit retrofit = null;

    private Context context;

    /**
     * Only the first element is used for headers, and the field stays null until getAuthApi or
     * hasToken has run.
     */
    List<Token> tokens;
    OkHttpClient okHttpClient;

    private RetrofitManager(Context context) {
        this.context = context;
        initClient();
    }

    public static RetrofitManager getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitManager(context);
        }
        return instance;
    }

    private void initClient() {
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Body level logging prints full request and response bodies.
        okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(loggingInterceptor).build();

        initRetrofit();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        //拥有auth本地认证的参数，例如token
        authRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(buildAuthClient())
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public ApiService getApi() {
        return retrofit.create(ApiService.class);
    }

    public ApiService getAuthApi() {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        return authRetrofit.create(ApiService.class);
    }

    /**
     * The header interceptor is added before TokenRefreshInterceptor, so that interceptor receives
     * the request with headers already set, and logging as a network interceptor records the final
     * headers.
     */
    public OkHttpClient buildAuthClient() {
        return new OkHttpClient.Builder().addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Headers come from index 0 of the list last loaded, so a token saved
                        // after that load is not sent until getAuthApi or hasToken reloads the
                        // list.
                        Token token = tokens.get(0);
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("userId", "" + token.getUserId())
                                .addHeader("userName", token.getUserName())
                                .addHeader("accessToken", token.getAccessToken())
                                .addHeader("time", "" + token.getTime())
                                .addHeader("securiyCode", token.getSecuriyCode())
                                .addHeader("sign", token.getSign())
                                .addHeader("verId", token.getVerId())
                                .addHeader("deviceId", BaseActivity.getAndroidId())
                                .addHeader("platform", "Android")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new TokenRefreshInterceptor(context))
                .addNetworkInterceptor(loggingInterceptor)
                .build();
    }

    /**
     * Reloads tokens as a side effect, so the next authenticated request uses this result.
     */
    public boolean hasToken() {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        return tokens != null && tokens.size() > 0 && tokens.get(0) != null;
    }
}
