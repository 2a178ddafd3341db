/*
 * Schedules and cancels alarms through AlarmManager as ELAPSED_REALTIME_WAKEUP broadcasts to
 * AlarmReceiver, using the alarm id as the PendingIntent request code. AlarmReceiver later looks
 * up the alarm by that same id, so it must be stored in AlarmDatabase for its notification to
 * appear. stopAlarm cancels the alarm, deletes its row and then calls setBootReceiver, which
 * enables AlarmBootReceiver while any alarm remains and disables it otherwise. The cancel and
 * delete helpers first load the AlarmData from the database by id.
 */
package com.tz.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public class AlarmUtils {
    /*==========================================
    =============== Constants ==================
    ==========================================*/

    private static final String TAG = AlarmUtils.class.getSimpleName();

    /*==========================================
    ================ Getters ===================
    ==========================================*/

    public static AlarmDatabase getAlarmDB(Context context) {
        // Every helper shares the one AlarmDatabase instance and its cache.
        return AlarmDatabase.getInstance(context);
    }

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /*==========================================
    ============== Public Methods ===============
    ===========================================*/

    public static void doCancelAlarm(Context context, int id) {
        // An id with no stored row gives null, which makes cancelAlarm throw NullPointerException;
        // this handler catches it and prints it.
        try {
            AlarmDatabase db = getAlarmDB(context);
            AlarmData alarmData = db.getAlarmData(id);
            cancelAlarm(context, alarmData, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAlarm(Context context, int id) {
        try {
            AlarmDatabase db = getAlarmDB(context);
            AlarmData alarmData = db.getAlarmData(id);
            // Passing true stops the alarm whatever its repeat type.
            cancelAlarm(context, alarmData, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRepeatingAlarm(Context context, int id) {
        try {
            AlarmDatabase db = getAlarmDB(context);
            AlarmData alarmData = db.getAlarmData(id);
            // Only "repeat" alarms are stopped here; a missing id makes this line throw, and the
            // catch below handles it.
            if (alarmData.repeatType.equals("repeat")) {
                stopAlarm(context, alarmData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAlarm(Context context, AlarmData alarmData, boolean unsetRepeating) {
        // For example, "once" with false stops, "repeat" with false does nothing, and any type
        // with true stops.
        if (alarmData.repeatType.equals("once") || unsetRepeating) {
            stopAlarm(context, alarmData);
        }
    }

    public static void startAlarm(Context context, AlarmData alarmData) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("intentType", Constants.ADD_INTENT);
        intent.putExtra("PendingId", alarmData.id);
        // The id as request code gives one PendingIntent per alarm, and FLAG_UPDATE_CURRENT
        // refreshes its extras, so starting the same id again replaces its earlier schedule in
        // AlarmManager.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmData.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = getAlarmManager(context);

        // Logs how many milliseconds remain until the first trigger.
        Log.d(TAG, "startAlarm: " + (alarmData.elapsedTimePoint - SystemClock.elapsedRealtime()));
        if (alarmData.repeatType.equals("once")) {
            // From Android M on, setAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        alarmData.elapsedTimePoint, pendingIntent);
            }
            else {
                am.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        alarmData.elapsedTimePoint, pendingIntent);
            }
        } else if (alarmData.repeatType.equals("repeat")) {
            // The first trigger is elapsedTimePoint and later ones follow every getRealInterval
            // milliseconds, for example 60,000 for minutely with 1.
            am.setRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    alarmData.elapsedTimePoint, alarmData.getRealInterval(), pendingIntent);
        } else{
            // No alarm is set for any other repeat type.
            Log.d(TAG, "Repeat type should either be once or repeat");
        }
    }

    public static void stopAlarm(Context context, AlarmData alarmData) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // PendingIntent matching ignores extras, so this intent with the same target and request
        // code matches the one from startAlarm and lets cancel remove it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, alarmData.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = getAlarmManager(context);
        am.cancel(pendingIntent);

        AlarmDatabase db = getAlarmDB(context);
        // The row goes only after AlarmManager has been told to cancel; delete just logs if the id
        // is not stored.
        db.delete(alarmData.id);

        // Runs after the deletion so the boot receiver is disabled once the last alarm is gone.
        setBootReceiver(context);
    }

    public static void setBootReceiver(Context context) {
        AlarmDatabase db = getAlarmDB(context);
        List<AlarmData> alarms = db.getAlarmList();

        if (alarms.size() > 0) {
            enableBootReceiver(context);
        } else {
            disableBootReceiver(context);
        }
    }

    //==========================================================
    // Private Methods
    //==========================================================

    private static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Writes only when the component is explicitly disabled, so a component in the default
        // state keeps its manifest setting.
        if (pm.getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    private static void disableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Unlike enabling, this writes the disabled state without checking the current one.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
