package com.symerio.platform.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the device's display metrics, so no Context is needed.
 */
public class DisplayUtils {

    /**
     * Rounds to the nearest pixel, e.g. 25dp at density 3.0 gives 75px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度, in pixels.
     */
    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    private static DisplayMetrics getMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
