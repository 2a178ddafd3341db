/*
 * The game's main Cocos2d-x activity. On its first creation in a process it registers six SDK
 * wrapper classes with ThirdSDKMgr and initializes them. After that it passes each lifecycle,
 * activity result, permission, new intent, saved state, configuration, back and key callback to
 * the manager, with itself as the activity. Each override calls the superclass before forwarding,
 * with two exceptions: back skips the superclass, and key dispatch asks the manager first.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ad.sdk.ThirdSDKAD;
import com.obreza.sdk.GeneralSDK;
import com.obreza.sdk.ThirdSDKBugly;
import com.obreza.sdk.ThirdSDKIQIYI;
import com.obreza.sdk.ThirdSDKMgr;
import com.obreza.sdk.ThirdSDKThinkingData;
import com.tz.sdk.ThirdSDKNotificationMgr;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: creates the SDK wrappers once per process and forwards every
 * activity callback to them through ThirdSDKMgr.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * The flag is static, so it outlives this activity instance. A recreated activity skips
     * registration and init but still forwards onActivityCreate.
     */
    private static boolean sdkCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!sdkCreated) {
            sdkCreated = true;
            // This array sets the order in which the classes are handed over for registration. The
            // privacy test in ThirdSDKIQIYITest expects sdkList to begin with GeneralSDK and then
            // ThirdSDKIQIYI.
            ThirdSDKMgr.getInstance().register(new Class<?>[]{
                    GeneralSDK.class,
                    ThirdSDKIQIYI.class,
                    ThirdSDKAD.class,
                    ThirdSDKBugly.class,
                    ThirdSDKThinkingData.class,
                    ThirdSDKNotificationMgr.class,
            });
            ThirdSDKMgr.getInstance().init(true);
        }
        // This runs on every creation, after the once-only setup, so the registered wrappers
        // already exist when they hear of a new activity.
        ThirdSDKMgr.getInstance().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdSDKMgr.getInstance().onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdSDKMgr.getInstance().onActivityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdSDKMgr.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdSDKMgr.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdSDKMgr.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdSDKMgr.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdSDKMgr.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ThirdSDKMgr.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdSDKMgr.getInstance().onActivityNewIntent(this, intent);
    }

    /** Back is left to the game, which hears it as ON_CLICK_BACK. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the activity here.
        ThirdSDKMgr.getInstance().onActivityBackPressed(this);
    }

    /** An SDK that returns false keeps the event from the activity's own handling. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the manager answers false, this returns false without the superclass dispatch.
        // GeneralSDKTest expects this for both back-key down and up, with the activity still
        // running afterwards.
        if (!ThirdSDKMgr.getInstance().onActivityDispatchKeyEvent(this, event)) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ThirdSDKMgr.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ThirdSDKMgr.getInstance().onActivityRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdSDKMgr.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
