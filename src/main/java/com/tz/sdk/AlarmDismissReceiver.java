/*
 * Handles a notification-dismissed broadcast by reading the id extra, removing that fired
 * notification and then cancelling the alarm; any exception, including missing extras, is only
 * printed.
 */
package com.tz.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int id = intent.getExtras().getInt(Constants.DISMISSED_NOTIFICATION_ID);
            NotificationUtils.removeFiredNotification(context, id);
            // With unsetRepeating false, only a "once" alarm is stopped and deleted; a repeating
            // alarm stays scheduled.
            AlarmUtils.doCancelAlarm(context.getApplicationContext(), id);
        } catch (Exception e) {
            System.err.println("Exception when handling notification dismiss. " + e);
        }

    }

}
