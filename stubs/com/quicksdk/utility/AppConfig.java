/*
 * Stand-in for the channel SDK's AppConfig: the channel's settings, read from the plain file
 * assets/channel.properties when the application starts (QuickSdkApplication).
 */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AppConfig {
    private static final String TAG = "AppConfig";
    private static final String FILE = "channel.properties";
    private static AppConfig instance;

    private final Properties settings = new Properties();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public synchronized void load(Context context) {
        settings.clear();
        try (InputStream in = context.getAssets().open(FILE)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + FILE, e);
        }
    }

    /** null for a key the settings do not have. */
    public synchronized String getConfigValue(String key) {
        return settings.getProperty(key);
    }
}
