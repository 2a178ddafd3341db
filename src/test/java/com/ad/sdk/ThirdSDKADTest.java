/*
 * Robolectric tests of the reward-ad wrapper. Each test starts a launched app past LOAD_COMPLETE
 * and takes the registered ThirdSDKAD out of ThirdSDKMgr's private sdkList. It then drives plays
 * and the wrapper's callbacks and checks, in order, the ad events scripted to the game.
 */
package com.ad.sdk;

import com.obreza.sdk.EventDispatcher;
import com.obreza.sdk.ThirdSDKMgr;

import org.cocos2dx.javascript.AppHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKADTest {
    private ThirdSDKAD sdk;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppHarness.launch();
        AppHarness.emit("LOAD_COMPLETE", "");
        // Reflection reads the private list; if no ThirdSDKAD is registered, sdk stays null and
        // the tests that call it fail.
        Field list = ThirdSDKMgr.class.getDeclaredField("sdkList");
        list.setAccessible(true);
        for (Object o : (List<?>) list.get(ThirdSDKMgr.getInstance())) {
            if (o instanceof ThirdSDKAD) {
                sdk = (ThirdSDKAD) o;
            }
        }
    }

    /** The ad events the game received, in order. */
    private static List<String> adEvents() {
        // Keeps the scripts that contain _AD and reduces each to the last quoted name after an
        // opening parenthesis, e.g. cc.NativeEventDispatcher.onNativeEvent("ON_CLICK_AD","") gives
        // ON_CLICK_AD.
        return AppHarness.scripts().stream().filter(s -> s.contains("_AD"))
                .map(s -> s.replaceAll(".*\\(\"(\\w+)\".*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void playShowsTheCachedAdRewardsAndLoadsTheNext() {
        assertEquals(0, AppHarness.emit("PLAY_REWARD_AD", ""));
        List<String> played = Arrays.asList("ON_REWARD_AD_DISPLAY_START", "ON_REWARD_AD_DISPLAY_COMPLETE", "ON_REWARD_AD_REWARDED");
        assertEquals(played, adEvents());
        AppHarness.emit("PLAY_REWARD_AD", "");
        // The second play adds three more events, six in all, repeating the first sequence.
        assertEquals(6, adEvents().size());
        assertEquals(played, adEvents().subList(3, 6));
    }

    @Test
    public void playBeforeStartInitsAndPlayBeforeCacheIsNotReady() {
        sdk.fail(-1, "offline");
        // After the failure, the first play answers 1 and adds no ad event; only the two plays
        // after it report not ready.
        assertEquals(1, EventDispatcher.emitFromScript("PLAY_REWARD_AD", ""));
        // Started again, the load is under way and no ad is held: one more load, not ready.
        assertEquals(0, EventDispatcher.emitFromScript("PLAY_REWARD_AD", ""));
        // runOneTask runs only the head of the main looper's queue. The idle further down runs the
        // rest, after which a play is rewarded.
        shadowOf(getMainLooper()).runOneTask();
        // Loaded but not cached yet: still not ready.
        EventDispatcher.emitFromScript("PLAY_REWARD_AD", "");
        assertEquals(Arrays.asList("ON_REWARD_AD_NOT_READY", "ON_REWARD_AD_NOT_READY"), adEvents());
        shadowOf(getMainLooper()).idle();
        AppHarness.emit("PLAY_REWARD_AD", "");
        assertTrue(AppHarness.received("ON_REWARD_AD_REWARDED"));
    }

    @Test
    public void closeBeforeTheRewardIsClosedAndLoadsTheNext() {
        sdk.onAdClose();
        // Idling lets the load that follows the close finish, so the next play shows the whole
        // display sequence after ON_REWARD_AD_CLOSED.
        shadowOf(getMainLooper()).idle();
        AppHarness.emit("PLAY_REWARD_AD", "");
        assertEquals(Arrays.asList("ON_REWARD_AD_CLOSED", "ON_REWARD_AD_DISPLAY_START",
                "ON_REWARD_AD_DISPLAY_COMPLETE", "ON_REWARD_AD_REWARDED"), adEvents());
    }

    @Test
    public void loadErrorTellsTheGameItsMessage() {
        sdk.onError(-2, "no fill");
        assertTrue(AppHarness.scripts().contains("cc.NativeEventDispatcher.onNativeEvent(\"ON_REWARD_AD_LOAD_FAIL\",\"no fill\");"));
    }

    @Test
    public void barClickTellsTheGame() {
        sdk.onAdVideoBarClick();
        assertEquals(Arrays.asList("ON_CLICK_AD"), adEvents());
    }
}
