/*
 * Stand-in for the channel SDK's Extend: the channel's settings and the extension functions that
 * plug-ins registered at AT_CALL_EXTEND_FUNCTION provide.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;

public class Extend {
    private static Extend instance;

    public static synchronized Extend getInstance() {
        if (instance == null) {
            instance = new Extend();
        }
        return instance;
    }

    /** null for a key the settings do not have. */
    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    public int getChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_type"));
    }

    public int getParentChannelType() {
        return Integer.parseInt(AppConfig.getInstance().getConfigValue("parent_channel_type"));
    }

    /** The plug-ins get (activity, code, args as one Object[]). */
    public void callPlugin(Activity activity, int code, Object... args) {
        PluginManager.getInstance().callPlugins(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, code, args);
    }

    /**
     * Ignores code, unlike the SDK: any registered extension plug-in makes every code supported.
     */
    public boolean isFunctionSupported(int code) {
        return PluginManager.getInstance().hasPlugins(PluginNode.AT_CALL_EXTEND_FUNCTION);
    }
}
