package com.qk.plugin.customservice.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ClassUtil {

    /** Whether the app's process is in the foreground (a screen of it is in front of the user). */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named as the package counts; an unavailable process list also
                // gives false.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
