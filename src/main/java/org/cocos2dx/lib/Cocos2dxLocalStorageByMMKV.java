/*
 * Key-value storage backed by MMKV, offering the same static calls as Cocos2dxLocalStorage. init
 * must succeed first: it opens one store, named from path and key, that every other method uses,
 * and moves any leftover SQLite data into it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.File;

public class Cocos2dxLocalStorageByMMKV {
    private static MMKV defaultKV;
    /**
     * Returns false when there is no Activity context, leaving the store unset for later calls.
     */
    public static boolean init(String path, String key) {
        Context ctx = Cocos2dxActivity.getContext();
        if (ctx != null) {
            String rootDir = MMKV.initialize(ctx);
            Log.d("StorageMMKV", "init: " + rootDir);

            // For example, path "db" and key "data" give the ID "db_data".
            String uniqueID = String.format("%s_%s", path, key);
            defaultKV = MMKV.mmkvWithID(uniqueID, MMKV.SINGLE_PROCESS_MODE);

            // 之前是SQLite,转到MMKV内
            File dbFile = ctx.getDatabasePath(path);
            // Copies each SQLite entry, then closes and deletes the database so the move happens
            // only once.
            if (dbFile.exists() && Cocos2dxLocalStorage.init(path, key)) {
                for (int i = 0; i < Cocos2dxLocalStorage.getLength(); i ++) {
                    String dbKey = Cocos2dxLocalStorage.getKey(i);
                    if (dbKey != null) {
                        String dbValue = Cocos2dxLocalStorage.getItem(dbKey);
                        setItem(dbKey, dbValue);
                    }
                }

                Cocos2dxLocalStorage.destroy();
                dbFile.delete();
            }

            return true;
        }

        return false;
    }

    public static void destroy() {
        defaultKV.close();
    }

    public static void clear() {
        defaultKV.clearAll();
    }

    public static int getLength() {
        return (int)defaultKV.count();
    }

    public static String getKey(int index) {
        // Index follows the order MMKV returns keys in; indexes at or past the key count give
        // null.
        String[] keyAll = defaultKV.allKeys();
        if (keyAll.length > index) {
            return keyAll[index];
        }

        return null;
    }

    public static String getItem(String key) {
        return defaultKV.getString(key, null);
    }

    public static void setItem(String key, String value) {
        defaultKV.putString(key, value);
    }

    public static void removeItem(String key) {
        defaultKV.remove(key);
    }
}
