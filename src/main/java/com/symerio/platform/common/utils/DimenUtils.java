package com.symerio.platform.common.utils;

import android.content.Context;

/**
 * dp conversion with the given context's density.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
