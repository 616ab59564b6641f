/*
 * Builds and holds the app's Retrofit clients as one lazily created instance. Both clients share
 * the same base URL, Gson converter and RxJava 2 call adapter. mRetrofit's client only logs.
 * pRetrofit's client adds login headers from the stored Token, runs TokenInterceptor to log in
 * again when a reply carries a 401 status, and then logs. The tokens list is state shared by all
 * of these: getPServer and isLogin reload it from the database, and pRetrofit's header interceptor
 * reads it each time a request is sent.
 */
package com.symerio.platform.netUtils;

import android.content.Context;

import com.symerio.platform.api.Constants;
import com.symerio.platform.entity.Token;
import com.symerio.platform.http.Interceptors.HttpLogger;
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

public class RetrofitHelper {

    private static RetrofitHelper instance;

    /**
     * mCntext must be set before init runs, because getOkHttpClient passes it to TokenInterceptor.
     */
    private RetrofitHelper(Context context) {
        this.mCntext = context;
        init();
    }

    /**
     * The first call builds the helper with the given context. Later calls ignore their argument
     * and return the same instance until upDataInstance replaces it.
     */
    public static RetrofitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitHelper(context);
        }
        return instance;
    }

    /**
     * Replaces the instance with a new one that has fresh OkHttp clients and the new context.
     * Existing references keep the old clients.
     */
    public static void upDataInstance(Context context) {
        instance = new RetrofitHelper(context);
    }

    /**
     * Instance field initializers run before the constructor body, so this factory already exists
     * when init builds both Retrofit instances.
     */
    GsonConverterFactory factory = GsonConverterFactory.create();

    private Retrofit pRetrofit = null;
    private Retrofit mRetrofit = null;
    private Context mCntext;
    OkHttpClient client;
    private HttpLoggingInterceptor logInterceptor;
    /**
     * Null until getPServer or isLogin runs. pRetrofit's header interceptor calls get(0) on it for
     * each request, so it needs a non-empty list by then.
     */
    List<Token> tokens;


    private void init() {
        // At BODY level, full headers and bodies reach HttpLogger, which masks the sensitive
        // fields.
        logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Added as a network interceptor, so on pRetrofit's client it logs the request after the
        // header interceptor has added the login headers.
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(logInterceptor)
                .build();
        resetApp();

    }

    private void resetApp() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.baseUrl)
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // The client is built once here, so pRetrofit keeps a single TokenInterceptor bound to
        // this instance's context.
        pRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Its client has no header interceptor and no TokenInterceptor, so requests go out without
     * login headers.
     */
    public RetrofitService getServer() {
        return mRetrofit.create(RetrofitService.class);
    }

    /**
     * Reloads tokens before returning the service, so requests sent after a new login or an
     * auto-login carry the latest stored Token.
     */
    public RetrofitService getPServer() {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        return pRetrofit.create(RetrofitService.class);
    }

    public OkHttpClient getOkHttpClient() {
        // Application interceptors run in the order they are added: headers first, then
        // TokenInterceptor, which sees the response to the request that already has the headers,
        // then network logging.
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Looked up when each request is sent, not when the client is built. If
                        // tokens is null or empty, this throws.
                        Token token = tokens.get(0);
                        Request request1 = chain
                                .request()
                                .newBuilder()
                                .addHeader("userId", token.getUserId() + "")
                                .addHeader("userName", token.getUserName())
                                .addHeader("accessToken", token.getAccessToken())
                                .addHeader("time", token.getTime() + "")
                                .addHeader("securiyCode", token.getSecuriyCode())
                                .addHeader("sign", token.getSign())
                                .addHeader("verId", token.getVerId())
                                .addHeader("deviceId", BaseActivity.getAndroidId())
                                .addHeader("platform", "Android")

                                .build();
                        return chain.proceed(request1);
                    }
                })
                .addInterceptor(new TokenInterceptor(mCntext))
                .addNetworkInterceptor(logInterceptor)
                .build();
    }

    /**
     * True only when the table has at least one row and the first is non-null; an empty or null
     * list gives false. As a side effect it also refreshes tokens, which pRetrofit's headers then
     * use.
     */
    public boolean isLogin() {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        if (tokens != null && tokens.size() > 0) {
            Token token = tokens.get(0);
            if (token != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
