/*
 * Checks that an exception the engine reports from another thread reaches
 * CrashReport.postException only once the main looper runs, and then on the UI thread. A shadow
 * records each post and then runs the real method.
 */
package com.obreza.sdk;

import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThirdSDKBuglyTest.PostWatch.class)
public class ThirdSDKBuglyTest {
    @Test
    public void engineExceptionIsPostedToBuglyOnTheUiThread() throws Exception {
        AppHarness.reset();
        AppHarness.launch();
        Thread engine = new Thread(() -> Cocos2dxHelper.reportException("TypeError", "x is undefined"));
        engine.start();
        engine.join();
        // The engine thread has ended, yet nothing is posted: the report waits in the main
        // looper's queue.
        assertEquals(0, PostWatch.posts.size());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("5 TypeError x is undefined on UI thread"), PostWatch.posts);
    }

    /** Notes each CrashReport.postException call, then lets Bugly's own one run. */
    @Implements(CrashReport.class)
    public static class PostWatch {
        /**
         * The list is static because the shadowed method is static and the test reads the list
         * directly.
         */
        static final List<String> posts = new ArrayList<>();

        @Implementation
        protected static void postException(int category, String type, String msg, String stack, Map<String, String> extra) {
            posts.add(category + " " + type + " " + msg + (Looper.myLooper() == getMainLooper() ? " on UI thread" : ""));
            // reflector with @Direct calls CrashReport's real method and passes over this shadow,
            // so the call does not come back here.
            reflector(Bugly.class).postException(category, type, msg, stack, extra);
        }
    }

    @ForType(CrashReport.class)
    interface Bugly {
        @Static
        @Direct
        void postException(int category, String type, String msg, String stack, Map<String, String> extra);
    }
}
