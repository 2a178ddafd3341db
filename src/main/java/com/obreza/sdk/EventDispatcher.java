package com.obreza.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * The one channel between the game's script and Java: the script emits events that run the
 * handlers registered with on, and Java answers with sendEventToNative.
 */
public class EventDispatcher {
    private static String TAG = "EventDispatcher";
    private static EventDispatcher instance;

    /**
     * Serializable, so that a fresh this::method given to off can be matched with the one given to
     * on: the two are different objects, but describe the same method on the same object.
     */
    public interface EventHandler extends Serializable {
        Integer onEvent(JSONObject params);
    }

    /**
     * Event name to handlers in the order added; guarded by this.
     */
    private final Map<String, List<EventHandler>> handlers = new HashMap<>();

    /** Scripts held until the game's first scene has loaded; null once it has. */
    private List<String> pendingScripts = new ArrayList<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void on(String event, EventHandler handler) {
        List<EventHandler> list = handlers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(event, list);
        }
        // Adding the same handler twice makes it run twice; off removes one copy per call.
        list.add(handler);
    }

    public synchronized void off(String event, EventHandler handler) {
        List<EventHandler> list = handlers.get(event);
        if (list == null) {
            return;
        }
        // Only the first match, the earliest added, is removed.
        for (int i = 0; i < list.size(); i++) {
            if (isSameHandler(list.get(i), handler)) {
                list.remove(i);
                return;
            }
        }
    }

    public Integer emit(String event) {
        return emit(event, null);
    }

    /** Runs the event's handlers in the order they were added; returns the last result, 0 when none. */
    public Integer emit(String event, JSONObject params) {
        List<EventHandler> list;
        // Copied under the lock and run outside it, so a handler may call on, off or emit without
        // a ConcurrentModificationException or holding the lock.
        synchronized (this) {
            List<EventHandler> registered = handlers.get(event);
            list = registered == null ? new ArrayList<EventHandler>() : new ArrayList<>(registered);
        }
        // A handler may return null; emit passes it on, and emitFromScript reads it as 0.
        Integer result = 0;
        for (EventHandler handler : list) {
            result = handler.onEvent(params);
        }
        return result;
    }

    /**
     * The game script's entry: params is a JSON object string, empty or null for none. The handlers
     * run on the UI thread; the script's thread waits for their result.
     */
    public static int emitFromScript(final String event, String params) {
        // Parsed on the script's thread before posting, so malformed JSON throws back to the
        // script, not on the UI thread.
        final JSONObject json = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
        FutureTask<Integer> task = new FutureTask<>(() -> getInstance().emit(event, json));
        // Already on the main thread, the task runs in place: posting it and then waiting would
        // block that thread for good.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            // Blocks the script's thread until the handlers have run; an exception from any of
            // them arrives here wrapped and gives 0.
            Integer result = task.get();
            return result == null ? 0 : result;
        } catch (Exception e) {
            Log.e(TAG, "emitFromScript: " + event, e);
            return 0;
        }
    }

    public static void sendEventToNative(String event) {
        sendEventToNative(event, "");
    }

    public static void sendEventToNative(String event, String data) {
        // toJSONString quotes and escapes both strings, so they enter the script as string
        // literals: a"b becomes "a\"b".
        String script = String.format("cc.NativeEventDispatcher.onNativeEvent(%s,%s);",
                JSON.toJSONString(event), JSON.toJSONString(data == null ? "" : data));
        getInstance().deliver(script);
    }

    /** The script can hear events only once its first scene has loaded; held ones go out then, in order. */
    public void loadSceneComplete() {
        List<String> held;
        synchronized (this) {
            // Swapped under the lock and evaluated outside it; a later call finds null and does
            // nothing.
            held = pendingScripts;
            pendingScripts = null;
        }
        if (held != null) {
            for (String script : held) {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        }
    }

    private void deliver(String script) {
        synchronized (this) {
            // Checked under the same lock as the swap, so each script is either held and flushed
            // there or evaluated here, never dropped.
            if (pendingScripts != null) {
                pendingScripts.add(script);
                return;
            }
        }
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    /**
     * Matches the same object, or lambdas of the same method whose captured values are identical:
     * for this::onX, the same this.
     */
    private static boolean isSameHandler(EventHandler a, EventHandler b) {
        if (a == b) {
            return true;
        }
        SerializedLambda la = serializedForm(a);
        SerializedLambda lb = serializedForm(b);
        if (la == null || lb == null
                || !la.getImplClass().equals(lb.getImplClass())
                || !la.getImplMethodName().equals(lb.getImplMethodName())
                || !la.getImplMethodSignature().equals(lb.getImplMethodSignature())
                || la.getCapturedArgCount() != lb.getCapturedArgCount()) {
            return false;
        }
        for (int i = 0; i < la.getCapturedArgCount(); i++) {
            // By identity, so a capture that is equal but a different object does not match.
            if (la.getCapturedArg(i) != lb.getCapturedArg(i)) {
                return false;
            }
        }
        return true;
    }

    private static SerializedLambda serializedForm(EventHandler handler) {
        try {
            // A serializable lambda has a generated writeReplace returning SerializedLambda; any
            // other class lacks it and matches only by identity.
            Method writeReplace = handler.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            Object form = writeReplace.invoke(handler);
            return form instanceof SerializedLambda ? (SerializedLambda) form : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
