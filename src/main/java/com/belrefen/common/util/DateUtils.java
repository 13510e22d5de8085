/*
 * Formats timestamps with SimpleDateFormat in the default time zone and locale, creating a new
 * formatter on each call.
 */
package com.belrefen.common.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {


    @SuppressLint("SimpleDateFormat")
    public static final String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatMonthDayTime(long time) {
        // Unlike formatDateTime and formatDate, this method and formatHourMinute take seconds and
        // multiply by 1000, e.g. 86400 is one day after the epoch.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(new Date(time * 1000));
    }
    @SuppressLint("SimpleDateFormat")
    public static final String formatHourMinute(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time * 1000));
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(time));
    }

    /**
     * Takes milliseconds, like formatDate.
     */
    public static final String formatMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd");
        return format.format(new Date(time));
    }
}
