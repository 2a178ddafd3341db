/*
 * Stand-in for the Cocos engine's SQLite localStorage (Cocos2dxLocalStorage): a database named as
 * given, in the app's databases folder, with one key/value table; the members the migration reads.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class Cocos2dxLocalStorage {
    private static SQLiteDatabase sDatabase = null;
    private static String sTableName = null;

    public static boolean init(String dbName, String tableName) {
        sDatabase = Cocos2dxActivity.getContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sTableName = tableName;
        sDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (key TEXT PRIMARY KEY, value TEXT)");
        return true;
    }

    public static void destroy() {
        sDatabase.close();
        sDatabase = null;
    }

    public static int getLength() {
        return (int) DatabaseUtils.queryNumEntries(sDatabase, sTableName);
    }

    public static String getKey(int index) {
        // Keys are indexed in key order here; the engine's class orders them by rowid, so an index
        // may name a different key there.
        try (Cursor cursor = sDatabase.rawQuery("SELECT key FROM " + sTableName + " ORDER BY key", null)) {
            return cursor.moveToPosition(index) ? cursor.getString(0) : null;
        }
    }

    public static String getItem(String key) {
        try (Cursor cursor = sDatabase.rawQuery("SELECT value FROM " + sTableName + " WHERE key = ?", new String[]{key})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
