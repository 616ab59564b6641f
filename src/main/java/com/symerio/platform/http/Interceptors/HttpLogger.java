/*
 * Log sink for OkHttp's HttpLoggingInterceptor that writes each message to Logger.d after masking
 * the values of password, accessToken, securiyCode and sign in header lines, form fields and JSON
 * string fields.
 */
package com.symerio.platform.http.Interceptors;

import com.orhanobut.logger.Logger;

import java.util.regex.Pattern;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    /**
     * No MULTILINE flag is set, so ^ and $ bound the whole message and only a message that is a
     * single header line matches. For example, "accessToken: abc" becomes "accessToken: ***".
     */
    private static final Pattern HEADER_LINE =
            Pattern.compile("(?i)^(accessToken|securiyCode|sign|password)\\s*:.*$");
    private static final Pattern FORM_FIELD =
            Pattern.compile("(?i)\\b(password|accessToken|securiyCode|sign)=[^&\\s]*");
    private static final Pattern JSON_FIELD =
            Pattern.compile("(?i)(\"(?:password|accessToken|securiyCode|sign)\"\\s*:\\s*)\"[^\"]*\"");

    @Override
    public void log(String s) {
        Logger.d("请求数据："+mask(s));
    }

    private static String mask(String s) {
        if (s == null) {
            return null;
        }
        String out = HEADER_LINE.matcher(s).replaceAll("$1: ***");
        out = FORM_FIELD.matcher(out).replaceAll("$1=***");
        // The three passes run in sequence. For example, "password=x&a=1" becomes
        // "password=***&a=1", and "sign":"k9" becomes "sign":"***".
        return JSON_FIELD.matcher(out).replaceAll("$1\"***\"");
    }
}
