/*
 * Holds one lazily created pair of Retrofit instances that share a Gson converter, an RxJava2 call
 * adapter, the base URL and a body-level logging interceptor. createService uses a client with
 * logging only, while createTokenService uses a client that also adds header and token
 * interceptors. Both instances are built in the private constructor, which runs when the holder
 * class is first touched inside getInstance. isLogin and createTokenService reload the stored
 * tokens from the DAO into the tokens field.
 */
package com.symerio.platform.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.symerio.platform.api.Constants;
import com.symerio.platform.entity.Token;
import com.symerio.platform.http.Interceptors.HeadrInterceptor;
import com.symerio.platform.http.Interceptors.HttpLogger;
import com.symerio.platform.http.gson.NullStringToEmptyAdapterFactory;
import com.symerio.platform.netUtils.TokenInterceptor;
import com.symerio.platform.ui.base.BaseApplication;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCreator {


    private static RetrofitCreator instance;
    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
    private Retrofit pRetrofit = null;
    private Retrofit mRetrofit=null;
    private final HttpLoggingInterceptor logInterceptor;
    private OkHttpClient client;


    /**
     * 静态内部类
     */
    private static final class RetrofitCreatorHolder {
        /**
         * Holder class initialization is lazy and thread-safe under JVM rules, so the constructor
         * runs once, on the first getInstance call.
         */
        private static final RetrofitCreator RETROFITCREATOR_INSTANCE = new RetrofitCreator();
    }

    /**
     * 设置为私有
     */
    private RetrofitCreator() {
        logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level logs the headers and bodies of each request and response.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // This client serves only mRetrofit; pRetrofit gets its own client from getOkHttpClient.
        client = new OkHttpClient.Builder().addNetworkInterceptor(logInterceptor).build();
        init();
    }
    List<Token> tokens;
    private static Context mCntext;
    public static RetrofitCreator getInstance(Context base) {
        // Assigned before the holder is touched, so on the first call the TokenInterceptor is
        // created with this context; later calls update the field but do not rebuild pRetrofit.
        mCntext = base;
        return RetrofitCreatorHolder.RETROFITCREATOR_INSTANCE;
    }

    private void init() {
        resetApp();
    }

    private void resetApp() {
        mRetrofit =new Retrofit.Builder()
                .baseUrl(Constants.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        pRetrofit =new Retrofit.Builder()
                .baseUrl(Constants.baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T createTokenService(Class<T> service) {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        return pRetrofit.create(service);

    }
    public <T> T createService(Class<T> service) {
        return  mRetrofit.create(service);
    }

    /**
     * Builds a new client on each call; the application interceptors (header, then token) run
     * before the network-level logging interceptor, so logged requests include what they add.
     */
    public  OkHttpClient getOkHttpClient(){
         return new OkHttpClient
                 .Builder()
                 .addInterceptor(new HeadrInterceptor())
                 .addInterceptor(new TokenInterceptor(mCntext))
                 .addNetworkInterceptor(logInterceptor)
                 .build();

    }
    public boolean isLogin() {
        tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        // True only when the token table has at least one row and its first entry is non-null; an
        // empty table gives false.
        if(tokens!=null&&tokens.size()>0&&tokens.get(0)!=null){
            return true;
        }else {
            return false;
        }
    }
}
