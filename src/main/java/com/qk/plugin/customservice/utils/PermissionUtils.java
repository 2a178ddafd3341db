/*
 * Reports whether the app may post notifications, as NotificationManagerCompat reads it for the
 * given context.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class PermissionUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
