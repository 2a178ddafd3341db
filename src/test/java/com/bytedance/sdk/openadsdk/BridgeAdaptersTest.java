/*
 * Robolectric tests of the SDK's Bridge adapters and its result builder. One dynamic proxy stands
 * in for four listener interfaces and records every call. The adapters are fed numeric ids with
 * ValueSets, and the recorded list is compared with the expected forwarding. The built Result is
 * checked to keep its values once built and to fall back to failure defaults when given nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeAdaptersTest {
    /** A ValueSet as the SDK hands in: values by index. */
    private static ValueSet values(Object... v) {
        // Each accessor casts the value at its index, so asking for the wrong type throws
        // ClassCastException, e.g. intValue(0) on values(5L, 9L).
        return new ValueSet() {
            public int intValue(int i) { return (Integer) v[i]; }
            public long longValue(int i) { return (Long) v[i]; }
            public float floatValue(int i) { return (Float) v[i]; }
            public boolean booleanValue(int i) { return (Boolean) v[i]; }
            public <T> T objectValue(int i, Class<T> c) { return c.cast(v[i]); }
        };
    }

    @Test
    public void adaptersForwardEachKnownIdToTheirListener() {
        List<String> calls = new ArrayList<>();
        // The handler logs the method name and each argument: numbers and booleans by value,
        // anything else by its class's simple name. It returns null for every method.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
                TTFeedAd.VideoAdListener.class, TTFeedAd.VideoRewardListener.class,
                TTNativeAd.AdInteractionListener.class, TTNativeAd.ExpressRenderListener.class}, (p, m, args) -> {
            StringBuilder call = new StringBuilder(m.getName());
            for (Object a : args) {
                call.append(' ').append(a instanceof Number || a instanceof Boolean ? a : a.getClass().getSimpleName());
            }
            calls.add(call.toString());
            return null;
        });
        View view = new View(RuntimeEnvironment.getApplication());
        Bridge ad = new com.bytedance.sdk.openadsdk.x.vw.vw.wg.wg(null);
        Bridge feed = new com.bytedance.sdk.openadsdk.x.vw.vw.wg.vw((TTFeedAd.VideoAdListener) listener);
        Bridge reward = new com.bytedance.sdk.openadsdk.x.vw.vw.wg.wg((TTFeedAd.VideoRewardListener) listener);
        Bridge click = new com.bytedance.sdk.openadsdk.z.vw.vw.vw.vw((TTNativeAd.AdInteractionListener) listener);
        Bridge render = new com.bytedance.sdk.openadsdk.z.vw.vw.vw.wg((TTNativeAd.ExpressRenderListener) listener);
        // All six ids return null, and the expected list holds five entries from them, so one of
        // these ids forwards nothing.
        for (int id : new int[]{161101, 161103, 161104, 161105, 161107, 161100}) {
            assertNull(feed.call(id, values(ad), Object.class));
        }
        feed.call(161102, values(3, 7), Object.class);
        feed.call(161106, values(5L, 9L), Object.class);
        // Of these two reward calls, only one is expected to reach the listener.
        reward.call(163101, values(4), Object.class);
        reward.call(161101, values(4), Object.class);
        // Four click calls and two render calls add four entries in all. The one render entry
        // keeps the floats and the boolean as given.
        click.call(141101, values(view, ad), Object.class);
        click.call(141102, values(view, ad), Object.class);
        click.call(141103, values(ad), Object.class);
        click.call(142101, values(ad), Object.class);
        render.call(142101, values(view, 1.5f, 2.5f, true), Object.class);
        render.call(141101, values(view, ad), Object.class);
        assertEquals(Arrays.asList("onVideoLoad z", "onVideoAdPaused z", "onVideoAdStartPlay z",
                "onVideoAdContinuePlay z", "onVideoAdComplete z", "onVideoError 3 7", "onProgressUpdate 5 9",
                "onFeedRewardCountDown 4", "onAdClicked View cp", "onAdCreativeClick View cp", "onAdShow cp",
                "onRenderSuccess View 1.5 2.5 true"), calls);

        // Without a listener nothing is read or forwarded.
        new com.bytedance.sdk.openadsdk.x.vw.vw.wg.vw(null).call(161102, null, Object.class);
        // A null ValueSet would throw on any read, so these calls with null show that the adapters
        // without a listener never touch the values.
        new com.bytedance.sdk.openadsdk.z.vw.vw.vw.vw(null).call(141101, null, Object.class);
        new com.bytedance.sdk.openadsdk.z.vw.vw.vw.wg(null).call(142101, null, Object.class);
        assertNull(ad.call(163101, null, Object.class));
    }

    @Test
    public void resultBuilderSnapshotsAndDefaultsToFailureWithEmptyValues() {
        ValueSet given = values(1);
        // The Result is taken before the builder is changed to false and 500. It must still hold
        // true, 200, "ok" and the very ValueSet given.
        com.bykv.vw.vw.vw.vw.vw builder = com.bykv.vw.vw.vw.vw.vw.vw().vw(true).vw(200).vw("ok").vw(given);
        Result ok = builder.wg();
        builder.vw(false).vw(500);
        assertTrue(ok.isSuccess());
        assertEquals(200, ok.code());
        assertEquals("ok", ok.message());
        assertSame(given, ok.values());

        // A builder given nothing is expected to yield failure, code -1, a null message and a
        // non-null ValueSet that answers 0 and null.
        Result empty = com.bykv.vw.vw.vw.vw.vw.vw().wg();
        assertFalse(empty.isSuccess());
        assertEquals(-1, empty.code());
        assertNull(empty.message());
        assertEquals(0, empty.values().intValue(0));
        assertNull(empty.values().objectValue(0, Object.class));
    }
}
