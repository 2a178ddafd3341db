/*
 * Stand-in for ThinkingData's TDAnalytics (the analytics SDK is not served here): keeps the
 * signed-in account and writes each event and user-property call it accepts as one JSON line
 * (kind, event, account, properties, first_check_id) to the log, tag "ThinkingData"; nothing goes
 * over the network. Nothing is accepted before init; a first event whose check id was already
 * tracked is dropped.
 */
package cn.thinkingdata.analytics;

import android.provider.Settings;
import android.util.Log;

import cn.thinkingdata.analytics.model.TDFirstEventModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class TDAnalytics {
    private static final String TAG = "ThinkingData";
    /** null until init. */
    private static TDAnalytics instance;

    private final TDConfig config;
    private String accountId;
    private final Set<String> firstCheckIds = new HashSet<>();

    private TDAnalytics(TDConfig config) {
        this.config = config;
    }

    /** A second init keeps the first one's account and tracked first events. */
    public static synchronized void init(TDConfig config) {
        if (instance == null) {
            instance = new TDAnalytics(config);
        }
    }

    /** The replacement collects no automatic events. */
    public static void enableAutoTrack(int autoTrackEventType) {
    }

    /** The device's ANDROID_ID; null before init. */
    public static synchronized String getDeviceId() {
        if (instance == null) {
            return null;
        }
        return Settings.Secure.getString(instance.config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized void login(String accountId) {
        if (instance != null) {
            instance.accountId = accountId;
        }
    }

    public static synchronized void logout() {
        if (instance != null) {
            instance.accountId = null;
        }
    }

    public static synchronized void track(String eventName, JSONObject properties) {
        if (instance != null) {
            instance.write("track", eventName, properties, null);
        }
    }

    public static synchronized void track(TDFirstEventModel event) {
        if (instance != null && instance.firstCheckIds.add(event.getFirstCheckId())) {
            instance.write("track_first", event.getEventName(), event.getProperties(), event.getFirstCheckId());
        }
    }

    public static synchronized void userSet(JSONObject properties) {
        if (instance != null) {
            instance.write("user_set", null, properties, null);
        }
    }

    public static synchronized void userSetOnce(JSONObject properties) {
        if (instance != null) {
            instance.write("user_setOnce", null, properties, null);
        }
    }

    private void write(String kind, String eventName, JSONObject properties, String firstCheckId) {
        JSONObject line = new JSONObject();
        try {
            line.put("kind", kind);
            line.putOpt("event", eventName);
            line.put("account", accountId == null ? JSONObject.NULL : accountId);
            line.put("properties", properties == null ? new JSONObject() : properties);
            line.putOpt("first_check_id", firstCheckId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Log.println(config.mode == TDConfig.TDMode.DEBUG ? Log.DEBUG : Log.INFO, TAG, line.toString());
    }
}
