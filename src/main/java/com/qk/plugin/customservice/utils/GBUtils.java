/*
 * Helpers for the chat page: the singleton, the size of the app's cache folders, messages sent
 * into the WebView, and whether a package is installed.
 */
package com.qk.plugin.customservice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.File;

public class GBUtils {
    /** The page's one entry for messages from the app; it gets the message as an object. */
    private static final String JS_ENTRY = "callJsFunction";
    private static GBUtils instance;

    public static synchronized GBUtils getInstance() {
        if (instance == null) {
            instance = new GBUtils();
        }
        return instance;
    }

    /** Bytes in the app's cache folders, internal and external. */
    public static long getTotalCacheSize(Context context) {
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null) {
            return 0;
        }
        // listFiles gives null for a plain file or for a folder it cannot list, which then counts
        // its own length; a folder adds up its children recursively.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    /** Hands the message to the page, on the UI thread. */
    public static void callJsFunc(final JSONObject json, final WebView webView, Activity activity) {
        // evaluateJavascript must run on the UI thread, so the call is posted there, and
        // callJsFunc returns before the script runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON text is pasted in as the argument, e.g. {"a":1} gives
                // callJsFunction({"a":1}).
                String script = JS_ENTRY + "(" + json + ")";
                Log.d("qk.cs.js", script);
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
