/*
 * Stand-in for the channel SDK's QuickSdkApplication (a sign-in and billing service that is not
 * rebuilt here): a plain Application.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
