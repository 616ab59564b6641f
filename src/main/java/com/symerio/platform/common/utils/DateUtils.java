/*
 * Holds shared SimpleDateFormat instances for the date patterns the app displays, and formats
 * epoch-millisecond values with some of them in the default locale and time zone. getCurrentYear
 * reads the year from a fresh default calendar.
 */
package com.symerio.platform.common.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述: 时间格式工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * SimpleDateFormat is not thread-safe. The format methods below lock on the shared instance,
     * and any caller using these fields directly should do the same.
     */
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat monthDayHourMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");

    public static final SimpleDateFormat dateHourFormat = new SimpleDateFormat("yyyy-MM-dd HH");

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat dateTimeSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat compactHourFormat = new SimpleDateFormat("yyyyMMddHH");

    public static final SimpleDateFormat compactMinuteFormat = new SimpleDateFormat("yyyyMMddHHmm");

    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static String formatDateTimeSeconds(long timeMillis) {
        // Holding the instance's lock keeps concurrent callers from corrupting its internal
        // Calendar state.
        synchronized (dateTimeSecondFormat) {
            return dateTimeSecondFormat.format(new Date(timeMillis));
        }
    }

    public static String formatDate(long timeMillis) {
        synchronized (dateFormat) {
            return dateFormat.format(new Date(timeMillis));
        }
    }

    public static String formatDateTime(long timeMillis) {
        // Zero is treated as "no time" and yields an empty string instead of the formatted epoch.
        if (timeMillis == 0) {
            return "";
        }
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(new Date(timeMillis));
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

}
