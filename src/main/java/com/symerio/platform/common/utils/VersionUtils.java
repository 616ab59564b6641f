package com.symerio.platform.common.utils;

import android.content.Context;

/**
 * 版本号, as Utils.getVersionNumber reads it (0 when the package info cannot be read).
 */
public class VersionUtils {

    public static int getVersionCode(Context context) {
        return Utils.getVersionNumber(context);
    }
}
