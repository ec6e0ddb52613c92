/*
 * Formats counts, switching to units of 万 from 10000 up, e.g. 25678 gives 2.6万 while 9999 stays
 * 9999.
 */
package com.welberen.app.utils;

import java.util.Locale;

public class SizeUtil {
    /** 计数显示：一万起以“万”为单位，如 12345 为 1.2万 */
    public static String getNum(int num) {
        return num < 10000 ? String.valueOf(num) : String.format(Locale.CHINA, "%.1f万", num / 10000.0);
    }
}
