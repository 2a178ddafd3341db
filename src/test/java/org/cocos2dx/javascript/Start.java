package org.cocos2dx.javascript;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): launches the app as the phone's launcher does, plays the game's
 * script for a moment and prints what the game side received. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Runs under the test runner only so that Robolectric supplies the Android classes.
     */
    @Test
    public void start() throws Exception {
        AppHarness.reset();
        Activity activity = AppHarness.launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("Resumed: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "")
                + ", launch overlay shown: " + (content.getChildCount() > 1));
        // Plays the first scene's load, which releases the held events before they are printed.
        AppHarness.emit("LOAD_COMPLETE", "");
        System.out.println("The game script received:");
        for (String script : AppHarness.scripts()) {
            System.out.println("  " + script);
        }
    }
}
