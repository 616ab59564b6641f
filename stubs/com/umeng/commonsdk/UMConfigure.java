// Stand-in written for this project: replaces UMConfigure of the Umeng common SDK
// (com.umeng.commonsdk), an analytics service that is not rebuilt here. It records the calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static int deviceType;
    private static String pushSecret;
    private static boolean logEnabled;

    public static void init(Context context, int type, String secret) {
        deviceType = type;
        pushSecret = secret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
