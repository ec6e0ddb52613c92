/*
 * Formats and parses dates with a new Locale.CHINA SimpleDateFormat on each call, and adds a
 * variant of the inherited getShortTime for older times.
 */
package com.welberen.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化；getShortTime 来自 BaseDateUtil
 */
public class DateUtil extends BaseDateUtil {
    public static final String FORMAT2 = "yyyy-MM-dd HH:mm";

    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static Date stringToDate(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /** 三天内同 getShortTime，更早的只显示日期 */
    public static String getShortTime3(long millis) {
        // Three days is 3 × 86,400,000 ms. A millis of 0 always goes to getShortTime, as do future
        // times, since the difference is then negative.
        if (millis != 0 && System.currentTimeMillis() - millis >= 3 * 86400000L) {
            return FORMAT_DATE.format(new Date(millis));
        }
        return getShortTime(millis);
    }
}
