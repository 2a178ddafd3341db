/*
 * Runs when AlarmManager delivers the broadcast that AlarmUtils.startAlarm scheduled. It looks up
 * the alarm by the "PendingId" extra in AlarmDatabase, posts its notification, and then re-checks
 * whether the boot receiver should stay enabled.
 */
package com.tz.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The BroadcastReceiver to receive incoming intents from the system when
 * the time is up for the specified alarm
 */

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * These are set anew on each matching broadcast and hold the last alarm handled.
     */
    int id;
    AlarmData alarmData = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        Context application = context.getApplicationContext();
        AlarmDatabase alarmDb = AlarmDatabase.getInstance(application);

        try {
            Bundle bundle = intent.getExtras();
            String intentType = bundle.getString("intentType");
            // Only intents tagged with ADD_INTENT, as startAlarm builds them, are acted on; others
            // are ignored.
            if (Constants.ADD_INTENT.equals(intentType)) {
                id = bundle.getInt("PendingId");
                try {
                    // An id whose row has already been deleted yields null, so no notification is
                    // shown.
                    alarmData = alarmDb.getAlarmData(id);
                    if (alarmData != null) {
                        NotificationUtils.createNotification(application, alarmData);
                        // The boot receiver stays enabled while at least one alarm is stored.
                        AlarmUtils.setBootReceiver(application);

                        Log.d(TAG, "alarm start: " + alarmData.toString() + ", alarms left: " + alarmDb.getAlarmList().size());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
