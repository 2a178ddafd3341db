/*
 * Checks what the analytics bridge logs for messages emitted through AppHarness. Each test resets
 * the harness, launches it and emits named messages with JSON payloads. It then compares the
 * bridge's log lines, flattened by lines(), with an expected list in order. The cases cover events
 * held while the launch dialog is open, once-only events, role sign-in, level and exit points, and
 * set-once properties.
 */
package com.obreza.sdk;

import android.app.AlertDialog;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.cocos2dx.javascript.AppHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKThinkingDataTest {
    @Before
    public void setUp() {
        AppHarness.reset();
    }

    /** The analytics replacement's lines, each as "kind event account properties [first_check_id]". */
    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingData")) {
            // Each log message is a JSON object, and a missing field reads as null. The replace
            // drops those nulls, so "track open null {...} null" becomes "track open {...}".
            // MapSortField sorts property keys, which puts channel_code before step in the
            // expected strings.
            JSONObject line = JSON.parseObject(item.msg);
            lines.add((line.getString("kind") + " " + line.getString("event") + " " + line.getString("account") + " "
                    + JSON.toJSONString(line.get("properties"), SerializerFeature.MapSortField) + " " + line.getString("first_check_id")).replace(" null", ""));
        }
        return lines;
    }

    /**
     * The more argument is spliced in raw before the closing brace, so it must be empty or start
     * with a comma. For example, event("X", "open", "") gives {"way":"X","event":"open"}.
     */
    private static String event(String way, String name, String more) {
        return "{\"way\":\"" + way + "\",\"event\":\"" + name + "\"" + more + "}";
    }

    @Test
    public void reportEventsHeldUntilCreateThenTrackedWithFirstEventsOnce() throws Exception {
        // The device id is set first because the once-only event's first_check_id is built from
        // it: dev1 joined to "tutorial" gives dev1_tutorial.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        AppHarness.launch(false);
        AppHarness.emit("REPORT_EVENT", event("THINKING_DATA", "open", ""));
        AppHarness.emit("REPORT_EVENT", event("THINKING_DATA", "splash", ",\"properties\":{\"step\":2}"));
        // Nothing is logged while the launch dialog is open, so both events are held.
        assertEquals(0, lines().size());

        // Accepting the dialog and idling the main looper lets the held events go out, in emit
        // order, ahead of anything emitted later.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // An event whose way is not THINKING_DATA produces no line.
        AppHarness.emit("REPORT_EVENT", event("OTHER", "dropped", ""));
        // It is sent twice with the same first_check_id, but only one track_first line is
        // expected.
        for (int i = 0; i < 2; i++) {
            AppHarness.emit("REPORT_EVENT", event("THINKING_DATA", "tutorial_done", ",\"first_check_id\":\"tutorial\""));
        }
        AppHarness.emit("REPORT_EVENT", event("THINKING_DATA", "battle", ""));

        // Each track carries channel_code 12 merged with the event's own properties.
        assertEquals(List.of(
                "track open {\"channel_code\":12}",
                "track splash {\"channel_code\":12,\"step\":2}",
                "track_first tutorial_done {\"channel_code\":12} dev1_tutorial",
                "track battle {\"channel_code\":12}"), lines());
    }

    @Test
    public void roleInfoSignsInTracksEachPointAndSignsOutOnExit() throws Exception {
        AppHarness.launch();
        // SIGN, LEVEL_UP and EXIT_GAME map to register_success, upgrade_success and
        // logout_success, and UNKNOWN yields no line. SIGN also logs a user_set first, with
        // create_time taken from roleCreateTimeISOString.
        for (String point : new String[]{"SIGN", "LEVEL_UP", "EXIT_GAME", "UNKNOWN"}) {
            AppHarness.emit("REPORT_ROLE_INFO", "{\"roleID\":\"r1\",\"userID\":\"u1\",\"roleName\":\"Ann\",\"serverID\":\"s1\","
                    + "\"serverName\":\"One\",\"roleCreateTimeISOString\":\"t0\",\"roleLevel\":\"7\",\"roleDataPoint\":\"" + point + "\"}");
        }
        AppHarness.emit("REPORT_ROLE_PROPERTIES", "{\"vip\":3}");

        // The role_id property carries userID u1, while the account column carries roleID r1;
        // main_city_level comes from roleLevel.
        String role = "\"role_id\":\"u1\",\"role_name\":\"Ann\",\"server_id\":\"s1\",\"server_name\":\"One\"";
        String tracked = " r1 {\"channel_code\":12,\"main_city_level\":\"7\"," + role + "}";
        // The last user_set has no account because EXIT_GAME signed the role out before it.
        assertEquals(List.of(
                "user_set r1 {\"create_time\":\"t0\"," + role + "}",
                "track register_success" + tracked,
                "track upgrade_success" + tracked,
                "track logout_success" + tracked,
                "user_set {\"channel_code\":12,\"vip\":3}"), lines());
    }

    @Test
    public void onceProperties() throws Exception {
        AppHarness.launch();
        // An empty object sets nothing, so only the second call logs. Unlike user_set, no
        // channel_code is added.
        AppHarness.emit("REPORT_ROLE_ONCE_PROPERTIES", "{}");
        AppHarness.emit("REPORT_ROLE_ONCE_PROPERTIES", "{\"first_pay\":6}");
        assertEquals(List.of("user_setOnce {\"first_pay\":6}"), lines());
    }
}
