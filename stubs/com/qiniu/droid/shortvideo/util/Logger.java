/*
 * Stand-in for the qiniu SDK's Logger: each module logger writes to the Android log under its name.
 */
package com.qiniu.droid.shortvideo.util;

import android.util.Log;

public class Logger {
    public static final Logger COMPOSER = new Logger("Composer");

    private final String module;

    private Logger(String module) {
        this.module = module;
    }

    public void e(String tag, String message) {
        Log.e(module, tag + ": " + message);
    }
}
