/*
 * Screen measurements in pixels and dp: the status bar's height, the display metrics, and the
 * screen's width and real height.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DpUtil {

    /** The status bar's height in dp. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means there is no such resource, which gives 0. Dividing by density turns px
        // into dp, e.g. 72 px at density 3 gives 24; the cast drops any fraction.
        int px = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return (int) (px / getDisplayMetrics(context).density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** The whole screen's height in pixels, system bars included. */
    public static int getScreenHeight1(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
