package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;

import com.luck.picture.lib.PictureSelector;
import com.obreza.sdk.EventDispatcher;
import com.obreza.sdk.GeneralSDK;
import com.obreza.sdk.ThirdSDKMgr;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the program as the phone does and plays the game's script side, for the tests and Start. */
public final class AppHarness {
    /**
     * Only static members; never instantiated.
     */
    private AppHarness() {
    }

    /** Statics live as long as the test JVM; each test starts as a fresh process would. */
    public static void reset() {
        // Each singleton goes back to null so its next getInstance builds it anew for the app this
        // test launches.
        setStatic(ThirdSDKMgr.class, "instance", null);
        setStatic(EventDispatcher.class, "instance", null);
        setStatic(AppActivity.class, "sdkCreated", false);
        setStatic(Cocos2dxActivity.class, "sContext", null);
        setStatic(com.tz.sdk.AlarmDatabase.class, "instance", null);
        GeneralSDK.APPSTORE_JUMP_URL = "";
        GeneralSDK.WEB_JUMP_URL = "";
        GeneralSDK.WEB_DOWNLOAD_URL = "";
        // Every class listed must declare a static field named instance. setStatic throws
        // otherwise, so a missing field fails the test in setUp instead of leaking state.
        for (Class<?> cls : new Class<?>[]{com.quicksdk.QuickSDK.class, com.quicksdk.Sdk.class, com.quicksdk.User.class,
                com.quicksdk.Payment.class, com.quicksdk.plugin.PluginManager.class}) {
            setStatic(cls, "instance", null);
        }
        setStatic(PictureSelector.class, "pending", null);
        setStatic(TDAnalytics.class, "instance", null);
        // Bugly uploads from its own threads; under test they go to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:8992/");
        setStatic(com.qk.plugin.customservice.QKCustomService.class, "instance", null);
        setStatic(com.qk.plugin.customservice.view.ChatActivity.class, "isLoaded", false);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // A fresh empty map drops the path strategies FileProvider cached for an earlier test's
        // application.
        setStatic(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    /**
     * The manifest's LAUNCHER activity, run until it has started AppActivity, which is then resumed;
     * a first-time user agrees to the privacy prompt by its button.
     */
    public static ActivityController<AppActivity> launch() throws Exception {
        return launch(true);
    }

    /** agree false leaves a privacy prompt open for the caller. */
    public static ActivityController<AppActivity> launch(boolean agree) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no LAUNCHER activity, and the next line then throws.
        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launchIntent).setup().get();
        Intent next = null;
        // Waits at most 50 steps of 100 ms, 5 seconds of looper time, for the splash to start its
        // successor. If it never does, next stays null.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // setup takes the activity through create, start and resume.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        // Runs the work the start posted, which is where a privacy prompt would be shown.
        shadowOf(getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be gone or may never have opened, as for a user who already
        // agreed; then nothing is clicked.
        if (agree && prompt != null && prompt.isShowing()) {
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        }
        return controller;
    }

    /** The game script's call into Java. */
    public static int emit(String event, String params) {
        // The result is whatever the dispatcher returns, passed through unchanged.
        int result = EventDispatcher.emitFromScript(event, params);
        // Runs the work the call posted to the main looper, so a caller checking scripts() right
        // after sees it.
        shadowOf(getMainLooper()).idle();
        return result;
    }

    /** The scripts the game side has received so far. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // What the game side receives is read back from log lines tagged "JS", in the order they
        // were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JS")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    public static boolean received(String event) {
        for (String script : scripts()) {
            // The name must appear in double quotes, so "ON_ENTER" does not match
            // "ON_ENTER_FRONT". A match anywhere in a script counts.
            if (script.contains("\"" + event + "\"")) {
                return true;
            }
        }
        return false;
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            // getDeclaredField finds only fields declared on cls itself, not inherited ones.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // Any lookup or access failure is logged and then rethrown unchecked, so a reset that
            // cannot be done stops the test.
            Log.e("AppHarness", "reset " + name, e);
            throw new IllegalStateException(e);
        }
    }
}
