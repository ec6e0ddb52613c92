/*
 * Formats a past timestamp as a short relative Chinese label, using the shared date formats for
 * older times.
 */
package com.welberen.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class BaseDateUtil {
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 获得时间的简要 eg: x天/小时分钟前
     *
     * @param timeMillis 毫秒数
     * @return
     */
    public static String getShortTime(long timeMillis) {
        // A zero timestamp gives an empty result.
        if (timeMillis == 0) {
            return "";
        }
        String strTime = "";
        // 获得当前时间的毫秒数
        long now = Calendar.getInstance().getTimeInMillis();
        // 计算时间差值
        long span = now - timeMillis;// 时间差
        long day = span / 1000 / 86400;// 86400为一天的秒数
        span = span / 1000;
        // Branches run from oldest down: over 365 days gives the date, 3 or more whole days the
        // full time, 2 or 1 days 前天 or 昨天, then hours or minutes; 5400 seconds ago gives 1小时前, and
        // a future time gives 刚刚.
        if (span > 31536000) {// 60*60*24*365，大年一年的为单位，超过这时间显示年月日
            strTime = FORMAT_DATE.format(new Date(timeMillis));
        } else if (day >= 3) {// 三天及以上的显示年月日+时分秒
            strTime = FORMAT.format(new Date(timeMillis));
        } else if (span > 86400 && day == 2) {// 两天前的显示前天
            strTime = "前天";
        } else if (span > 86400 && day == 1) {// 一天前的显示昨天
            strTime = "昨天";
        } else if (span > 3600) {// 超过一小时的显示小时
            strTime = (int) (span / 3600) + "小时前";
        } else if (span > 60) {// 超过一分钟的显示分钟
            strTime = (int) (span / 60) + "分钟前";
        } else {
            strTime = "刚刚";
        }
        return strTime;
    }


}
