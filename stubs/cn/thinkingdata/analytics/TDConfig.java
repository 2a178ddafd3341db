/*
 * Stand-in for ThinkingData's TDConfig (the analytics SDK is not served here): the project's app id,
 * report address and mode, handed to TDAnalytics.init. Nothing is sent to the address.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    public enum TDMode {
        DEBUG
    }

    final Context context;
    final String appId;
    final String serverUrl;
    TDMode mode;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context.getApplicationContext(), appId, serverUrl);
    }

    /** In DEBUG mode the log lines are written at debug priority, else at info. */
    public void setMode(TDMode mode) {
        this.mode = mode;
    }
}
