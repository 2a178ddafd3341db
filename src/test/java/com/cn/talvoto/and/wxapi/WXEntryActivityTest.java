/*
 * Checks that both entry activities are exported in the manifest and finish as soon as they are
 * set up.
 */
package com.cn.talvoto.and.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatEntriesAreDeclaredAndReturnAtOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> entry : new Class[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            // getActivityInfo throws NameNotFoundException for an undeclared activity, which fails
            // the test before the flag is read.
            assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, entry), 0).exported);
            assertTrue(Robolectric.buildActivity(entry).setup().get().isFinishing());
        }
    }
}
