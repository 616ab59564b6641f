/*
 * Rescales display density so that designWidthInPixels density-independent units span the screen
 * width, writing the new values into both the application's and the activity's DisplayMetrics. The
 * first call records the original density and font-scaled density. It also registers a callback
 * that refreshes the font-scaled value on configuration changes.
 */
package com.symerio.platform.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * 描述: 按设计宽度进行屏幕适配的工具类
 */
public class DensityUtils {
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;

    public static void adaptScreen(@NonNull Activity activity, @NonNull final Application application, int designWidthInPixels) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // Zero marks "not captured yet". Later calls reuse the first values, so repeated
        // adaptation never compounds.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }

            });
        }

        // For example, a 1080-pixel-wide screen with a design width of 360 gives density 3.0 and
        // densityDpi 480.
        final float targetDensity = appDisplayMetrics.widthPixels / (float)designWidthInPixels;
        // Multiplying by the original ratio keeps the user's font scale: with originals 2.0 and
        // 2.2, scaled density becomes 3.3.
        final float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);

        final int targetDensityDpi = (int) (160 * targetDensity);

        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
