/*
 * Parses one alarm from a fastjson object into public fields and turns its timing values into
 * inputs for AlarmManager. Each static getter reads one key, and the constructor calls all of
 * them. AlarmDatabase builds a new instance from the stored JSON string whenever its cache misses.
 * The count_down value becomes an absolute point on the elapsedRealtime clock at construction
 * time, and getRealInterval turns the interval name and multiplier into milliseconds for
 * AlarmUtils.startAlarm.
 */
package com.tz.sdk;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class AlarmData {
    protected static final String KEY_ID = "id";
    protected static final String KEY_TAG = "tag";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_CONTENT = "content";
    protected static final String KEY_CHANNEL = "channel";
    protected static final String KEY_VIBRATE = "vibrate";
    protected static final String KEY_COUNTDOWN = "count_down";
    protected static final String KEY_REPEAT_TYPE = "repeat_type";
    protected static final String KEY_INTERVAL = "interval";
    protected static final String KEY_INTERVAL_PARAMS = "interval_params";

    public int id;
    public String tag;
    public String title;
    public String content;
    public String channel;
    public int vibrate;
    /**
     * AlarmUtils schedules only "once" and "repeat"; for any other value it logs a message and
     * sets no alarm.
     */
    public String repeatType;
    public String interval; //hourly, minutely, weekly, daily
    public int intervalParams; //e.g notify every 3 hourly

    public long elapsedTimePoint; //triggerAtMillis

    /**
     * The int getters unbox fastjson's Integer, so a missing or null value throws
     * NullPointerException instead of yielding zero.
     */
    public static int getId(JSONObject alarm) {
        return alarm.getInteger(KEY_ID);
    }

    public static String getTag(JSONObject alarm) {
        return alarm.getString(KEY_TAG);
    }

    public static String getTitle(JSONObject alarm) {
        return alarm.getString(KEY_TITLE);
    }

    public static String getContent(JSONObject alarm) {
        return alarm.getString(KEY_CONTENT);
    }

    public static String getChannel(JSONObject alarm) {
        return alarm.getString(KEY_CHANNEL);
    }

    public static int getVibrate(JSONObject alarm) {
        return alarm.getInteger(KEY_VIBRATE);
    }

    public static int getCountDown(JSONObject alarm) {
        return alarm.getInteger(KEY_COUNTDOWN);
    }

    public static String getInterval(JSONObject alarm) {
        return alarm.getString(KEY_INTERVAL);
    }

    public static int getIntervalParams(JSONObject alarm) {
        return alarm.getInteger(KEY_INTERVAL_PARAMS);
    }

    public static String getRepeatType(JSONObject alarm) {
        return alarm.getString(KEY_REPEAT_TYPE);
    }

    /**
     * Produces a JSON string holding every key the constructor reads, so the result parses into a
     * full AlarmData; it describes an alarm that repeats every minute, or 60,000 ms.
     */
    public static String generateTestData(int id) {
        HashMap<String, Object> alarm = new HashMap<>();
        alarm.put("id", id);
        alarm.put("tag", "test");
        alarm.put("title", "test");
        alarm.put("content", "折叠状态下，可能会展示一些基础信息");
        alarm.put("channel", "com.talvoto.9m");
        alarm.put("interval", "minutely");
        alarm.put("interval_params", 1);
        alarm.put("vibrate", 50);
        alarm.put("count_down", 10);
        alarm.put("repeat_type", "repeat");

        return JSON.toJSONString(alarm);
    }

    AlarmData(JSONObject alarm){
        id = getId(alarm);
        tag = getTag(alarm);
        title = getTitle(alarm);
        content = getContent(alarm);
        channel = getChannel(alarm);
        vibrate = getVibrate(alarm);
        // The trigger point counts from when this object is built, not from when the alarm was
        // stored: a count_down of 10 at elapsedRealtime 5,000 gives 5,010, with both values in
        // milliseconds.
        elapsedTimePoint = SystemClock.elapsedRealtime() + getCountDown(alarm);
        interval = getInterval(alarm);
        intervalParams = getIntervalParams(alarm);
        repeatType = getRepeatType(alarm);
    }

    /**
     * Multiplies intervalParams by the unit length in milliseconds, and the long literals keep the
     * product from overflowing int. For example, hourly with 3 gives 3 × 3,600,000 = 10,800,000.
     * An unknown name returns intervalParams as raw milliseconds, and a null interval makes the
     * switch throw NullPointerException.
     */
    long getRealInterval() {
        switch (interval) {
            case "minutely":
                return intervalParams * 60L * 1000;
            case "hourly":
                return intervalParams * 3600L * 1000;
            case "daily":
                return intervalParams * 24L * 3600 * 1000;
            case "weekly":
                return intervalParams * 7L * 24 * 3600 * 1000;
            default:
                return intervalParams;
        }
    }

    @Override
    public String toString() {
        // Leaves out channel and elapsedTimePoint.
        return "AlarmModel{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", vibrate=" + vibrate +
                ", repeatType='" + repeatType + '\'' +
                ", interval=" + interval +
                ", interval_params=" + intervalParams +
                '}';
    }

    /**
     * A vibrate value of zero or below counts as off.
     */
    boolean isVibrate() {
        return vibrate > 0;
    }
}
