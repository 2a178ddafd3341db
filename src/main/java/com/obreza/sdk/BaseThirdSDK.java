/*
 * Stores the activity that onSDKPrivacyCheck and each onActivity callback is given, and recomputes
 * isDebug from it, so subclasses see the latest activity in their handlers; an override that does
 * not call super leaves both fields as they were. Permission results are split into one call per
 * permission that needs a rationale and one batched failure call. getSharePreferences opens a
 * private store through the stored activity.
 */
package com.obreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Base of every SDK wrapper that ThirdSDKMgr creates: each callback remembers the activity it is
 * given, so subclasses can use the activity field in their event handlers.
 */
public abstract class BaseThirdSDK {
    private static String SHARED_PREFERENCES_NAME = "third_sdk";

    /**
     * Nothing in this class moves initCode from INIT_WAITING; the enum only gives subclasses the
     * three states.
     */
    public enum SDKInitCode {
        INIT_WAITING,
        INIT_SUCCESS,
        INIT_FAIL
    }

    /**
     * Null until the first callback that carries an activity.
     */
    protected Activity activity = null;
    protected SDKInitCode initCode = SDKInitCode.INIT_WAITING;
    /**
     * Recomputed from the debuggable flag on every callback that sets activity.
     */
    protected boolean isDebug = false;

    /**
     * onSDKAdd and onSDKRemove are empty hooks and, unlike the activity callbacks, leave activity
     * untouched.
     */
    public void onSDKAdd(boolean isInit) {
    }

    public void onSDKRemove(boolean isRemove) {
    }

    public void onSDKPrivacyCheck(Activity activity) {
        setActivity(activity);
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
    }

    public void onActivityDestroy(Activity activity) {
        setActivity(activity);
    }

    public void onActivityStop(Activity activity) {
        setActivity(activity);
    }

    public void onActivityStart(Activity activity) {
        setActivity(activity);
    }

    public void onActivityRestart(Activity activity) {
        setActivity(activity);
    }

    public void onActivityResume(Activity activity) {
        setActivity(activity);
    }

    public void onActivityPause(Activity activity) {
        setActivity(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        setActivity(activity);
    }

    /**
     * Each denied permission for which the activity should show a rationale goes to
     * onRequestPermissionShouldShow; the other denied ones go together to onRequestPermissionFailed.
     */
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        setActivity(activity);
        ArrayList<String> failed = new ArrayList<>();
        // Stops at the shorter of the two arrays, so extra entries in either one are ignored
        // rather than throwing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // Trace: permissions A, B and C, with A granted, B showing a rationale and C not, give
            // onRequestPermissionShouldShow(B) during the loop, then
            // onRequestPermissionFailed([C]) after it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                onRequestPermissionShouldShow(activity, permissions[i]);
            } else {
                failed.add(permissions[i]);
            }
        }
        // The failure hook runs at most once, and is skipped when every denied permission went to
        // the rationale hook.
        if (!failed.isEmpty()) {
            onRequestPermissionFailed(activity, failed.toArray(new String[0]));
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        setActivity(activity);
    }

    public void onActivityBackPressed(Activity activity) {
        setActivity(activity);
    }

    public boolean onActivityDispatchKeyEvent(Activity activity, KeyEvent keyEvent) {
        setActivity(activity);
        // Returns true whatever the key.
        return true;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
    }

    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        setActivity(activity);
    }

    protected void onRequestPermissionFailed(Activity activity, String[] unAuthorizePermissions) {
    }

    protected void onRequestPermissionShouldShow(Activity activity, String permission) {
    }

    protected SharedPreferences getSharePreferences() {
        // Throws NullPointerException when called before any callback has set activity.
        return activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
        // A nonzero bitwise AND means the app is built debuggable.
        isDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
