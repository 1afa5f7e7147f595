package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class TimeUtils {

    public static String convertTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static long today(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    /** The history request's day, "yyyy-MM-dd", of today plus dayOffset days (0, -1, -2). */
    public static String getMonthAndDayTimeFormat(int dayOffset) {
        return convertTime(today(dayOffset), "yyyy-MM-dd");
    }

    /** Display label "MM月dd日" of today plus dayOffset days. */
    public static String getMonthAndDay(int dayOffset) {
        return convertTime(today(dayOffset), "MM月dd日");
    }

    /** A follow request's creation time (epoch ms) for display. */
    public static String dealDateFormat(long millis) {
        return convertTime(millis, "yyyy-MM-dd HH:mm");
    }
}
