/*
 * Checks that starting the app through the manifest's launcher activity, under XApplication, ends
 * in a resumed AppActivity whose content view holds two children, and that the game side gets
 * ON_ENTER_FRONT only after the script sends LOAD_COMPLETE.
 */
package org.cocos2dx.javascript;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        // Without this, singletons such as ThirdSDKMgr and EventDispatcher left by an earlier test
        // in the same JVM would carry over.
        AppHarness.reset();
    }

    @Test
    public void launcherSplashHandsOverToAppActivityWithTheSdksJoined() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XApplication);
        AppActivity activity = AppHarness.launch().get();
        assertFalse(activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("game view and launch overlay", 2, content.getChildCount());

        // GeneralSDK hears the script, and its held events go out once the first scene has loaded.
        assertFalse(AppHarness.received("ON_ENTER_FRONT"));
        // emit idles the main looper after the call, so anything posted in reply reaches the JS
        // log before the next check.
        AppHarness.emit("LOAD_COMPLETE", "");
        assertTrue(AppHarness.received("ON_ENTER_FRONT"));
    }
}
