/*
 * Builds, posts and cancels local alarm notifications, and recognizes the launch intents they
 * produce. createNotification turns an AlarmData into a notification. Tapping it reopens the app's
 * launcher activity with type, tag, title and content extras, and dismissing it broadcasts its id
 * to AlarmDismissReceiver. isNotificationIntent and getNotificationInfo later read those same
 * extras back from the activity's intent. The intent key fields are public and not final, so the
 * writer and the readers only agree while the fields keep the same values. Cancellation goes
 * through the system NotificationManager, and exceptions are printed rather than thrown.
 */
package com.tz.sdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Pattern in milliseconds: no delay, vibrate 250, pause 250, vibrate 250. On API 26+ it drives
     * a direct one-shot vibration; below that it goes on the builder.
     */
    private static final long[] DEFAULT_VIBRATE_PATTERN = { 0, 250, 250, 250 };

    public static String INTENT_KEY_TYPE = "Type";
    public static String INTENT_KEY_TYPE_VALUE = "AdventureCity Notification";
    public static String INTENT_KEY_TAG = "tag";
    public static String INTENT_KEY_TITLE = "title";
    public static String INTENT_KEY_CONTENT = "content";

    /**
     * Cancels only the untagged notification with this id; one posted with a tag is not matched
     * (see the tag note in createNotification).
     */
    public static void removeFiredNotification(final Context context, int notificationId) {
        try {
            final NotificationManager man = getNotificationManager(context);
            man.cancel(notificationId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeAllFiredNotifications(final Context context) {
        try {
            final NotificationManager man = getNotificationManager(context);
            man.cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the class of the activity the launcher starts for this package, so a tap opens the
     * same entry screen as the app icon. Returns null when that class cannot be loaded, and
     * createNotification then posts nothing.
     */
    private static Class getMainActivityClass(final Context context) {
        final String packageName = context.getPackageName();
        final Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = launcherIntent.getComponent().getClassName();
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static NotificationManager getNotificationManager(final Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * True only when the extras hold the Type key with exactly INTENT_KEY_TYPE_VALUE, the marker
     * that createNotification puts on its tap intent.
     */
    public static boolean isNotificationIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extra = intent.getExtras();
            if (extra.containsKey(INTENT_KEY_TYPE) && extra.getString(INTENT_KEY_TYPE).equals(INTENT_KEY_TYPE_VALUE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a one-entry map from "push_tag" to the tag extra, whose value is null if no tag was
     * put. A null bundle gives null instead of an empty map.
     */
    public static Map<String, String> getNotificationInfo(Bundle bundle) {
        if (bundle != null) {
            Map<String, String> notificationInfo = new HashMap<>();
            notificationInfo.put("push_tag", bundle.getString(INTENT_KEY_TAG));
            return notificationInfo;
        } else {
            return null;
        }
    }

    /**
     * Posts one notification for data. A blank title is replaced by the app label, and that label
     * is written back into data. Blank content or a blank channel makes it return without posting.
     * Any exception is logged and swallowed.
     */
    @SuppressLint("WrongConstant")
    public static void createNotification(final Context context, final AlarmData data) {
        try {
            final Class activityClass = getMainActivityClass(context);
            if (activityClass == null) {
                Log.e(TAG, "No activity class found for the notification");
                return;
            }
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知标题为空，则读app名称
            if(data.title == null || data.title.equals("")) {
                ApplicationInfo info = context.getApplicationInfo();
                data.title = context.getPackageManager().getApplicationLabel(info).toString();
            }
            if(data.content == null || data.content.equals("")) {
                Log.d(TAG, "Cannot send to notification centre because there is no 'message' found");
                return;
            }
            if(data.channel == null || data.channel.equals("")) {
                Log.d(TAG, "Cannot send to notification centre because there is no 'channel' found");
                return;
            }

            final Intent mainIntent = new Intent(context, activityClass);

            //活动已在栈顶时复用，不再新建
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainIntent.putExtra(INTENT_KEY_TYPE, INTENT_KEY_TYPE_VALUE);
            mainIntent.putExtra(INTENT_KEY_TAG, data.tag);
            mainIntent.putExtra(INTENT_KEY_TITLE, data.title);
            mainIntent.putExtra(INTENT_KEY_CONTENT, data.content);
            // data.id is the request code, so each alarm id gets its own tap intent.
            // FLAG_UPDATE_CURRENT makes a later notification with the same id refresh the extras
            // instead of keeping the old ones.
            final PendingIntent launchIntent = PendingIntent.getActivity(context, data.id, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The icon is looked up by name at run time; if no drawable has that name,
            // getIdentifier yields 0.
            @SuppressLint("DiscouragedApi") final int smallIcon = context.getResources().getIdentifier("launch_icon", "drawable", context.getPackageName());

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, data.channel)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(data.title)
                    .setContentText(data.content)
                    //优先级
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    //在锁屏上可以看见
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setSound(null)
                    .setAutoCancel(true)
                    .setDeleteIntent(createOnDismissedIntent(context, data.id));

            // On API 26+ the channel's vibration is switched off. When data asks for vibration,
            // the pattern is played once straight through the Vibrator; -1 means no repeat, and it
            // plays while posting. Below 26 the pattern, or null, is set on the builder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(data.channel, "Alarm Notify", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);

                //关闭震动
                channel.setVibrationPattern(null);
                if (data.isVibrate()) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(VibrationEffect.createWaveform(DEFAULT_VIBRATE_PATTERN, -1));
                    }
                }
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(data.channel);
            } else {
                builder.setVibrate(data.isVibrate() ? DEFAULT_VIBRATE_PATTERN : null);
            }

            builder.setContentIntent(launchIntent);
            Notification customNotification = builder.build();
            // A tag with the id makes a separate notification identity, so
            // removeFiredNotification(notificationId), which cancels without a tag, does not clear
            // tagged ones.
            if (data.tag != null && !data.tag.equals("")) {
                Log.d(TAG, "notification done with tag");
                notificationManager.notify(data.tag, data.id, customNotification);
            } else {
                Log.d(TAG, "notification done");
                notificationManager.notify(data.id, customNotification);
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to send notification", e);
        }
    }

    /**
     * Builds the delete intent, a broadcast to AlarmDismissReceiver carrying the id under
     * Constants.DISMISSED_NOTIFICATION_ID. Using the id as request code keeps each notification's
     * dismiss intent distinct.
     */
    private static PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, AlarmDismissReceiver.class);
        intent.putExtra(Constants.DISMISSED_NOTIFICATION_ID, notificationId);
        return PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
