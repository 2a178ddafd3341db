/*
 * Small helpers for the chat: network and locale checks, the device's name, and conversions
 * between files, bitmaps and base64. Encoding uses NO_WRAP, so the base64 comes out as one line,
 * and decoding accepts the DEFAULT form.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not connected.
        return info != null && info.isConnected();
    }

    /** The language tag of the app's locale, e.g. "zh-CN". */
    public static String getLocalLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // With an empty country the tag ends in a dash, e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String file2Base64(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies only the n bytes each read filled, until read returns -1 at the end.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The bitmap as JPEG in base64; the more images go in one batch (count), the lower the
     * quality: 90 for one, 10 less for each more, at least 50.
     */
    public static String bitmap2Base64(Bitmap bitmap, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Trace: count 1 gives quality 90, 3 gives 70, and 5 or more gives 50; count 0 gives 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(50, 100 - 10 * count), out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Writes the decoded base64 to dirName/fileName on external storage, where the chat's downloads go. */
    public static void base64_Image(String base64, String dirName, String fileName) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Bad base64 input is rethrown as IOException, so callers handle one exception type.
            throw new IOException(e);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs does nothing for an existing folder; if the folder cannot be made, opening the
        // file below throws.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(bytes);
        }
    }
}
