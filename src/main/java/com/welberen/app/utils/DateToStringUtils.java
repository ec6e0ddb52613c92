/*
 * Formats epoch milliseconds with a pattern by calling DateUtil.formatDate with the arguments
 * swapped.
 */
package com.welberen.app.utils;

public class DateToStringUtils {
    public static String getDateToString(long millis, String pattern) {
        return DateUtil.formatDate(pattern, millis);
    }
}
