/*
 * Keeps at most one progress dialog in a static field, shown over the given activity; the back key
 * cannot cancel it, so it stays until cancelDialog runs.
 */
package com.qk.plugin.customservice.view;

import android.app.Activity;
import android.app.ProgressDialog;

/** The chat's waiting dialog while picked media are prepared. */
public class LoadDialog {
    private static ProgressDialog dialog;

    public static void showDialog(Activity activity) {
        // Dismissing any earlier dialog first leaves only one on screen.
        cancelDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancelDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
