/*
 * Tests EventDispatcher. Handlers for one event run in registration order, and emit returns the
 * last handler's answer. Removal matches a method reference by its method and its receiver. Events
 * sent to the game are held until the first scene load and then flushed in order.
 */
package com.obreza.sdk;

import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.javascript.AppHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    private Integer first(JSONObject params) {
        calls.add("first:" + (params == null ? null : params.getString("k")));
        return 1;
    }

    private Integer second(JSONObject params) {
        calls.add("second");
        return 2;
    }

    @Test
    public void handlersRunInOrderAndFreshReferencesRemoveThem() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        dispatcher.on("E", this::first);
        dispatcher.on("E", this::second);

        // The two handlers return 1 and 2; the result is 2, not their sum.
        assertEquals(2, EventDispatcher.emitFromScript("E", "{\"k\":\"v\"}"));
        assertEquals(Arrays.asList("first:v", "second"), calls);

        dispatcher.off("E", this::second);
        // A reference bound to another instance removes nothing, so first still runs below.
        dispatcher.off("E", new EventDispatcherTest()::first);
        calls.clear();
        // Empty data reaches the handler as null params, hence "first:null".
        assertEquals(1, EventDispatcher.emitFromScript("E", ""));
        assertEquals(Arrays.asList("first:null"), calls);

        dispatcher.off("E", this::first);
        // The answer is zero both for an event whose handlers were all removed and for one never
        // registered.
        assertEquals(0, (int) dispatcher.emit("E"));
        assertEquals(0, (int) dispatcher.emit("NOBODY"));
    }

    @Test
    public void eventsAreHeldUntilTheFirstSceneHasLoaded() {
        EventDispatcher.sendEventToNative("A");
        EventDispatcher.sendEventToNative("B", "{\"x\":\"1\"}");
        assertTrue(AppHarness.scripts().isEmpty());

        EventDispatcher.getInstance().loadSceneComplete();
        // A second completion replays nothing, so there are three scripts, not five.
        EventDispatcher.getInstance().loadSceneComplete();
        EventDispatcher.sendEventToNative("C");

        List<String> scripts = AppHarness.scripts();
        assertEquals(3, scripts.size());
        assertTrue(scripts.get(0).contains("(\"A\",\"\")"));
        // The data goes into the script as a quoted string with its inner quotes escaped.
        assertTrue(scripts.get(1).contains("(\"B\",\"{\\\"x\\\":\\\"1\\\"}\")"));
        assertTrue(scripts.get(2).contains("\"C\""));
    }
}
