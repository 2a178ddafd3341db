/*
 * Tests the engine's key-value storage: items survive a second init and sit in SharedPreferences,
 * an old SQLite database of the same name is copied in once and deleted, and init fails before any
 * engine activity exists.
 */
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.cocos2dx.javascript.AppHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxLocalStorageByMMKVTest {
    @Before
    public void setUp() {
        AppHarness.reset();
    }

    @Test
    public void itemsPersistAcrossInits() throws Exception {
        // Launching gives Cocos2dxActivity its context; without it init returns false, as the last
        // test checks.
        AppHarness.launch();
        assertTrue(Cocos2dxLocalStorageByMMKV.init("data.db", "k"));
        Cocos2dxLocalStorageByMMKV.setItem("a", "1");
        Cocos2dxLocalStorageByMMKV.setItem("b", "2");
        Cocos2dxLocalStorageByMMKV.setItem("c", "3");
        Cocos2dxLocalStorageByMMKV.removeItem("c");

        // Re-opening with the same name and table finds the stored items: a, b and c set, then c
        // removed, leaves 2.
        assertTrue(Cocos2dxLocalStorageByMMKV.init("data.db", "k"));
        assertEquals(2, Cocos2dxLocalStorageByMMKV.getLength());
        assertEquals("2", Cocos2dxLocalStorageByMMKV.getItem("b"));
        assertNull(Cocos2dxLocalStorageByMMKV.getItem("c"));
        // Only the set of keys is checked, not their order; index 2, one past the end, gives null.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(Arrays.asList(
                Cocos2dxLocalStorageByMMKV.getKey(0), Cocos2dxLocalStorageByMMKV.getKey(1))));
        assertNull(Cocos2dxLocalStorageByMMKV.getKey(2));
        // The preferences file is the database name and table joined by an underscore: "data.db"
        // and "k" give "data.db_k".
        assertTrue(Cocos2dxActivity.getContext().getSharedPreferences("data.db_k", Context.MODE_PRIVATE).contains("a"));

        Cocos2dxLocalStorageByMMKV.clear();
        // A fresh init after clear still finds nothing.
        Cocos2dxLocalStorageByMMKV.init("data.db", "k");
        assertEquals(0, Cocos2dxLocalStorageByMMKV.getLength());
    }

    @Test
    public void oldSqliteStorageIsCopiedOnce() throws Exception {
        Context context = AppHarness.launch().get();
        // Builds the old storage: a database file named as in init, holding a table named by the
        // second argument with key and value columns.
        SQLiteDatabase old = context.openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE k (key TEXT PRIMARY KEY, value TEXT)");
        for (String key : new String[]{"x", "y"}) {
            ContentValues row = new ContentValues();
            row.put("key", key);
            row.put("value", key + "v");
            old.insert("k", null, row);
        }
        old.close();

        assertTrue(Cocos2dxLocalStorageByMMKV.init("data.db", "k"));
        // init copies both rows across and deletes the old database file.
        assertFalse(context.getDatabasePath("data.db").exists());
        assertEquals(2, Cocos2dxLocalStorageByMMKV.getLength());
        assertEquals("yv", Cocos2dxLocalStorageByMMKV.getItem("y"));

        Cocos2dxLocalStorageByMMKV.removeItem("x");
        Cocos2dxLocalStorageByMMKV.init("data.db", "k");
        // x stays removed after another init, because the old file is gone and is not copied
        // again.
        assertNull(Cocos2dxLocalStorageByMMKV.getItem("x"));
        assertFalse(context.getDatabasePath("data.db").exists());
    }

    @Test
    public void initBeforeTheEngineActivityFails() {
        // Nothing launched and reset cleared Cocos2dxActivity's context, so init has no context to
        // work with.
        assertFalse(Cocos2dxLocalStorageByMMKV.init("data.db", "k"));
    }
}
