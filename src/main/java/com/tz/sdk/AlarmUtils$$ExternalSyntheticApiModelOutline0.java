/*
 * Wraps the NotificationChannel constructor in a static method; the second method does nothing.
 */
package com.tz.sdk;

import android.app.NotificationChannel;

public final class AlarmUtils$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static void m() {}
}
