/*
 * Reports whether notifications are enabled for this app, by asking NotificationManagerCompat for
 * the given context.
 */
package com.welberen.app.common;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import java.lang.reflect.InvocationTargetException;

public class NotificationsUtils {
    /** 应用通知是否开启 */
    public static boolean isNotificationEnabled(Context context) throws InvocationTargetException {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
