/*
 * Stand-in for the channel SDK's Sdk: init (local, no service to reach), the plug-ins' lifecycle
 * nodes, the privacy prompt and exit.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static final String TAG = "QuickSdk";
    /** Settings key: the IPluginInit classes, comma-separated. */
    private static final String PLUGIN_INIT_CLASSES = "plugin_init_classes";
    private static Sdk instance;

    private boolean pluginsMade = false;

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    public void init(Activity activity, String productId, String productKey) {
        if (!pluginsMade) {
            pluginsMade = true;
            makePlugins();
        }
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productKey)) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        } else {
            QuickSDK.getInstance().getInitNotifier().onFailed("init failed", "product id or key is empty");
        }
        PluginManager.getInstance().callPlugins(PluginNode.AFTER_INIT, activity);
    }

    private void makePlugins() {
        String names = AppConfig.getInstance().getConfigValue(PLUGIN_INIT_CLASSES);
        if (TextUtils.isEmpty(names)) {
            return;
        }
        for (String name : names.split(",")) {
            Class<?> cls;
            try {
                cls = Class.forName(name.trim());
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "plug-in init class not found, skipped: " + name.trim());
                continue;
            }
            try {
                ((IPluginInit) cls.newInstance()).registerPlugins(PluginManager.getInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
        PluginManager.getInstance().callPlugins(PluginNode.ON_START, activity);
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        PluginManager.getInstance().callPlugins(PluginNode.ON_RESUME, activity);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
        PluginManager.getInstance().callPlugins(PluginNode.ON_STOP, activity);
    }

    public void onDestroy(Activity activity) {
        PluginManager.getInstance().callPlugins(PluginNode.ON_DESTROY, activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /** The privacy prompt: agree calls callback.onSuccess, disagree callback.onFailed. */
    public void showPrivace(Activity activity, final BaseCallBack callback) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.onSuccess())
                .setNegativeButton("不同意", (dialog, which) -> callback.onFailed())
                .show();
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }
}
