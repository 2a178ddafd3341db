/*
 * Holds the intent-type value and the extra key shared by AlarmUtils, AlarmReceiver and
 * AlarmDismissReceiver.
 */
package com.tz.sdk;

class Constants {
    //==========================================================
    // Constants
    //==========================================================

    static final String ADD_INTENT = "com.obreza.sdk.android.Constants.ADD_INTENT";
    /**
     * The extra key that AlarmDismissReceiver reads the notification id from.
     */
    static final String DISMISSED_NOTIFICATION_ID = "com.obreza.sdk.android.Constants.DISSMISSED_NOTIFICATION_ID";
}
