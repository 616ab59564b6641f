/*
 * Holds a process-wide pair of Retrofit instances that share the base URL, the Gson setup and a
 * body-level logging interceptor. One is plain; the other's client adds token headers and refresh
 * handling. The instance is built lazily on the first getInstance call, after that call has stored
 * its context, so the refresh interceptor gets the first caller's context. hasToken and
 * createService read the token table through the application's DAO session.
 */
package com.symerio.platform.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.entity.Token;
import com.symerio.platform.http.adapter.StringAdapterFactory;
import com.symerio.platform.http.interceptor.HttpLogger;
import com.symerio.platform.http.interceptor.TokenInterceptor;
import com.symerio.platform.network.TokenRefreshInterceptor;
import com.symerio.platform.ui.base.BaseApplication;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    List<Token> tokens;
    /**
     * StringAdapterFactory makes JSON null decode to an empty String in every String field of
     * every response.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new StringAdapterFactory())

            .create();
    private Retrofit authRetrofit = null;
    private Retrofit retrofit = null;
    private final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
    private OkHttpClient okHttpClient;
    private static Context appContext;

    private RetrofitClient() {
        // BODY level logs headers and full bodies of each request and response through HttpLogger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(loggingInterceptor)
                .build();
        initialize();
    }

    public static RetrofitClient getInstance(Context context) {
        // Overwritten on every call, but only the value present when the holder first initializes
        // reaches buildAuthClient.
        appContext = context;
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on first access, so the private constructor runs a
     * single time.
     */
    private static final class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    private void initialize() {
        initRetrofit();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        authRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(buildAuthClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> clazz) {
        // Refreshes the cached tokens list; the headers themselves are read per request by
        // TokenInterceptor.
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        return authRetrofit.create(clazz);
    }

    public <T> T createPublicService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public OkHttpClient buildAuthClient() {
        // Application interceptors run in the order added, so the token headers are already on the
        // request when TokenRefreshInterceptor sees it.
        return new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new TokenRefreshInterceptor(appContext))
                .addNetworkInterceptor(loggingInterceptor)
                .build();
    }

    public boolean hasToken() {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        // True only when the table has a row and the first row is non-null, which is the row
        // TokenInterceptor reads.
        if (tokens != null && tokens.size() > 0 && tokens.get(0) != null) {
            return true;
        } else {
            return false;
        }
    }

}
