// Stand-in written for this project: replaces SDKInitializer of the Baidu map SDK
// (com.baidu.mapapi), a map service that is not rebuilt here. It records the privacy switch and
// keeps the application context for the search stand-ins, which hand on to Android's Geocoder.
// The location and search stand-ins share one Geocoder, as a device has one geocoding service.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static Context appContext;
    private static Geocoder geocoder;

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

    /** For the stand-ins: the device's geocoder, made once for the process. */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        }
        return geocoder;
    }
}
