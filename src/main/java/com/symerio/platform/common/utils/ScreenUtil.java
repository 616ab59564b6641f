package com.symerio.platform.common.utils;

/**
 * The same screen helpers as DisplayUtils under the names LineLineaLayout and ShopCartDialog use.
 */
public class ScreenUtil {

    public static int dip2px(float dp) {
        return DisplayUtils.dp2px(dp);
    }

    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth();
    }
}
