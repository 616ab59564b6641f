// Stand-in written for this project: replaces SDKInitializer of the Baidu map SDK
// (com.baidu.mapapi), a map service that is not rebuilt here. It records the privacy switch and
// keeps the application context for the search stand-ins, which hand on to Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static Context appContext;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** For the stand-ins: the context given to initialize, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
