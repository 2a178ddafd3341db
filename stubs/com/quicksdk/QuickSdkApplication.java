/*
 * Stand-in for the channel SDK's QuickSdkApplication (a sign-in and billing service that is not
 * rebuilt here): a plain Application that reads the channel's settings.
 */
package com.quicksdk;

import android.app.Application;

import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().load(this);
    }
}
