/*
 * Stand-in for the ad SDK's entry point: init keeps the config, start answers success when that
 * config has an app id and fail otherwise, and getAdManager hands out the ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static TTAdConfig config = null;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config != null && !TextUtils.isEmpty(config.appId)) {
            callback.success();
        } else {
            callback.fail(-1, "no app id");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
