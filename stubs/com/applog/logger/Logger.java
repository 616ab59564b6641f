// Stand-in written for this project: replaces the applog Logger (com.applog.logger), which no
// registry serves. Own code, written from the project's callers: writes to android.util.Log.
package com.applog.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "applog";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
