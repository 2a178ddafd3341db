/*
 * Checks the local alarm notifications the game script schedules: ADD_NOTIFICATION and
 * REMOVE_NOTIFICATION events go through AppHarness into AlarmManager alarms, rows in AlarmDatabase
 * and the enabled state of AlarmBootReceiver. Alarms are found by their PendingIntent request
 * code, which matches the alarm id, and fired through the AlarmManager shadow before the main
 * looper is idled so the notification is posted. stored() reads through a new AlarmDatabase each
 * time to see what persisted. Later tests drive the database directly, including its version
 * upgrade.
 */
package com.tz.sdk;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notes;
    /**
     * The boot receiver's component, whose enabled state shows whether any stored alarm must
     * survive a reboot.
     */
    private ComponentName boot;

    @Before
    public void setUp() {
        AppHarness.reset();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        boot = new ComponentName(app, AlarmBootReceiver.class);
    }

    /** An alarm object as the game script sends it; pairs override the fields. */
    private static String alarm(int id, String... pairs) {
        // Defaults are a 5000 ms countdown, a once alarm and an hourly interval with parameter 3;
        // pairs overwrite them as strings, as in alarm(2, "repeat_type", "repeat").
        JSONObject a = JSON.parseObject("{tag:'',title:'T',content:'C',channel:'ch',vibrate:1,count_down:5000,"
                + "repeat_type:'once',interval:'hourly',interval_params:3}");
        a.put("id", id);
        for (int i = 0; i < pairs.length; i += 2) {
            a.put(pairs[i], pairs[i + 1]);
        }
        return a.toJSONString();
    }

    private ScheduledAlarm find(int id) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Matches on request code equal to the alarm id; returns null when no alarm has it.
            if (shadowOf(a.operation).getRequestCode() == id) {
                return a;
            }
        }
        return null;
    }

    private void fire(int id) {
        alarms.fireAlarm(find(id));
        shadowOf(getMainLooper()).idle();
    }

    /** What a fresh process reads from the database. */
    private List<Integer> stored() {
        List<Integer> ids = new ArrayList<>();
        // A new database object each call, so only persisted rows are counted.
        for (AlarmData data : new AlarmDatabase(app).getAlarmList()) {
            ids.add(data.id);
        }
        return ids;
    }

    @Test
    public void addNotificationStoresAndSchedulesOnceAndRepeat() throws Exception {
        AppHarness.launch();
        // The clock is read before emitting, so the trigger must be exactly now + 5000.
        long now = SystemClock.elapsedRealtime();
        AppHarness.emit("ADD_NOTIFICATION", alarm(1));
        AppHarness.emit("ADD_NOTIFICATION", alarm(2, "repeat_type", "repeat"));
        ScheduledAlarm once = find(1);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, once.getType());
        assertEquals(now + 5000, once.getTriggerAtMs());
        assertTrue(once.isAllowWhileIdle());
        assertEquals(now + 5000, find(2).getTriggerAtMs());
        // Repeat interval is hourly times 3: 3 × 3,600,000 = 10,800,000 ms.
        assertEquals(3 * 3600_000L, find(2).getIntervalMs());
        assertEquals(2, stored().size());
    }

    @Test
    public void firedAlarmPostsItsNotificationUnlessContentOrChannelIsMissing() throws Exception {
        AppHarness.launch();
        // Alarm 3 has an empty title yet still posts with a default title; alarm 4 (no content)
        // and alarm 5 (no channel) post nothing, leaving one notification tagged daily with id 3.
        AppHarness.emit("ADD_NOTIFICATION", alarm(3, "tag", "daily", "title", ""));
        AppHarness.emit("ADD_NOTIFICATION", alarm(4, "content", ""));
        AppHarness.emit("ADD_NOTIFICATION", alarm(5, "channel", ""));
        fire(3);
        fire(4);
        fire(5);
        assertEquals(1, notes.size());
        Notification n = notes.getNotification("daily", 3);
        assertEquals("Talvoto", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("C", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("ch", n.getChannelId());
        // Tapping opens an intent recognised as a notification intent that carries push_tag
        // "daily".
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(NotificationUtils.isNotificationIntent(tap));
        assertEquals("daily", NotificationUtils.getNotificationInfo(tap.getExtras()).get("push_tag"));
    }

    @Test
    public void removeNotificationCancelsDeletesAndDisablesTheBootReceiver() throws Exception {
        AppHarness.launch();
        AppHarness.emit("ADD_NOTIFICATION", alarm(6));
        // Removal cancels the alarm, deletes its row and disables the boot receiver.
        AppHarness.emit("REMOVE_NOTIFICATION", "{\"id\":6}");
        assertNull(find(6));
        assertTrue(stored().isEmpty());
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
    }

    @Test
    public void dismissRemovesTheNotificationAndDeletesOnlyAOnceAlarm() throws Exception {
        AppHarness.launch();
        AppHarness.emit("ADD_NOTIFICATION", alarm(7));
        AppHarness.emit("ADD_NOTIFICATION", alarm(8, "repeat_type", "repeat"));
        fire(7);
        fire(8);
        assertEquals(2, notes.size());
        // Sending each delete intent clears both notifications, but only the once alarm 7 loses
        // its row; repeat alarm 8 stays stored.
        notes.getNotification(7).deleteIntent.send();
        notes.getNotification(8).deleteIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, notes.size());
        assertEquals(List.of(8), stored());
    }

    @Test
    public void storedAlarmsAreScheduledAgainAfterRebootAndOnCreate() throws Exception {
        AppHarness.launch();
        AppHarness.emit("ADD_NOTIFICATION", alarm(9, "repeat_type", "repeat"));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        // After all alarms are cancelled, a boot broadcast schedules alarm 9 again with its
        // interval intact, and so does a fresh launch.
        reboot();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(3 * 3600_000L, find(9).getIntervalMs());
        reboot();
        AppHarness.reset();
        AppHarness.launch();
        assertNotNull(find(9));
    }

    private void reboot() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            am.cancel(a.operation);
        }
        // A new database object is opened as a fresh process would before rescheduling.
        new AlarmDatabase(app);
        assertNull(find(9));
    }

    @Test
    public void engineNotificationSettingsCallsReachTheDelegate() throws Exception {
        AppActivity activity = AppHarness.launch().get();
        // The engine helper opens the app notification settings for this package, and
        // isNotificationEnable follows the shadow's enabled flag.
        Cocos2dxHelper.goNotificationSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(Cocos2dxHelper.isNotificationEnable());
        notes.setNotificationsEnabled(false);
        assertFalse(Cocos2dxHelper.isNotificationEnable());
    }

    @Test
    public void afterARestartStoredIdsAreUpdatedListedAndDeleted() {
        AlarmDatabase db = AlarmDatabase.getInstance(app);
        // insert returns 1 for a new id and 0 when the id exists, also on a fresh object; _insert
        // on an existing id returns 0 and keeps the title "newer".
        assertEquals(1, db.insert(1, alarm(1)));
        assertEquals(2, db.insert(2, alarm(2)));
        assertEquals(0, db.insert(1, alarm(1, "title", "new")));
        AlarmDatabase fresh = new AlarmDatabase(app);
        assertEquals(0, fresh.insert(1, alarm(1, "title", "newer")));
        assertEquals(2, fresh.getAlarmList().size());
        fresh = new AlarmDatabase(app);
        fresh.delete(2);
        assertEquals(0, fresh._insert(1, alarm(1, "title", "lost")));
        assertEquals("newer", fresh.getAlarmData(1).title);
        assertEquals(List.of(1), stored());
    }

    @Test
    public void aRaisedVersionRebuildsTheTableWhenTheDatabaseOpens() throws Exception {
        AlarmDatabase.getInstance(app).insert(1, alarm(1));
        AlarmDatabase upgraded = new AlarmDatabase(app);
        Field version = SQLiteOpenHelper.class.getDeclaredField("mNewVersion");
        version.setAccessible(true);
        // Raising mNewVersion to 2 makes the next open run the upgrade, which leaves the table
        // empty so inserting id 1 counts as new.
        version.setInt(upgraded, 2);
        assertTrue(upgraded.getAlarmList().isEmpty());
        assertEquals(1, upgraded.insert(1, alarm(1)));
    }

    @Test
    public void intervalNamesTurnIntoMilliseconds() {
        String[] names = {"minutely", "hourly", "daily", "weekly", "raw"};
        // With parameter 2: minutely 2 × 60,000, hourly 2 × 3,600,000, daily 2 × 86,400,000,
        // weekly 2 × 604,800,000, and an unknown name returns the parameter itself, 2.
        long[] ms = {120_000L, 7_200_000L, 172_800_000L, 1_209_600_000L, 2L};
        for (int i = 0; i < names.length; i++) {
            AlarmData data = new AlarmData(JSON.parseObject(alarm(1, "interval", names[i], "interval_params", "2")));
            assertEquals(names[i], ms[i], data.getRealInterval());
        }
    }
}
