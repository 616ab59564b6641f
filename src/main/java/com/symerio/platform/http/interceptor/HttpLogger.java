/*
 * Forwards each line produced by OkHttp's logging interceptor to the Logger library at debug
 * level.
 */
package com.symerio.platform.http.interceptor;

import com.orhanobut.logger.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Http请求及响应记录类
 */

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger.d("" + message);
    }
}
