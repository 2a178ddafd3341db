package com.tz.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot: on BOOT_COMPLETED every stored alarm is scheduled again.
 * AlarmUtils enables this receiver while alarms are stored and disables it when none is left.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot broadcast reschedules. A null intent or any other action is ignored.
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        // Alarms are scheduled with the application context rather than the receiver's short-lived
        // one.
        Context application = context.getApplicationContext();
        for (AlarmData data : AlarmUtils.getAlarmDB(application).getAlarmList()) {
            AlarmUtils.startAlarm(application, data);
        }
    }
}
