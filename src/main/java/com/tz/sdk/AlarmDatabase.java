package com.tz.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Database to persist the alarms created
 */

public class AlarmDatabase extends SQLiteOpenHelper {

    //==========================================================
    // Constants
    //==========================================================

    private static final String TAG = AlarmDatabase.class.getSimpleName();

    // Database Info
    private static final String DATABASE_NAME = "alarm_notification";
    /**
     * Changing this value makes onUpgrade run, which rebuilds the table and loses the stored
     * alarms.
     */
    private static final int DATABASE_VERSION = 1;

    // Table Names
    private static final String TABLE_NAME = "alarm_table";

    // Alarm Table Columns
    private static final String COL_ID = "id";
    /**
     * Column order is id, then data; the readers below get columns by index 0 and 1, so this order
     * must stay the same.
     */
    private static final String COL_DATA = "data";

    //==========================================================
    // Fields
    //==========================================================

    private Map<Integer,AlarmData> alarmDataCache = new HashMap<Integer, AlarmData>();
    /** True once getAlarmList has read every row into the cache. */
    private boolean cacheComplete = false;

    /**
     * There is no synchronization, so callers must not create the singleton from several threads
     * at once.
     */
    private static AlarmDatabase instance;

    private String CREATE_TABLE_ALARM = "CREATE TABLE "
            + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_DATA + " TEXT" + ") ";

    //==========================================================
    // Constructors
    //==========================================================

    public static AlarmDatabase getInstance(Context context){
        if(instance == null) {
            instance = new AlarmDatabase(context);
        }
        return instance;
    }

    AlarmDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Also setting instance here means a direct constructor call replaces the shared
        // singleton.
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ALARM);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop existing table
        db.execSQL(String.format(" DROP TABLE IF EXISTS %s", TABLE_NAME));

        onCreate(db);
        // The new table is empty, so the cache is emptied to match it.
        alarmDataCache.clear();
    }

    /***
     * Read the alarm information from the local database
     * @param alarmId the ID of the alarm
     */
    public AlarmData getAlarmData(Integer alarmId) {
        // A cached entry is returned as it is and the database is not read again.
        if (alarmDataCache.containsKey(alarmId)) {
            return alarmDataCache.get(alarmId);
        }
        AlarmData alarmData = null;
        SQLiteDatabase db = getWritableDatabase();
        String cmd = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COL_ID + " = " + alarmId;
        Cursor cursor = db.rawQuery(cmd, null);

        try {
            // When no row matches, getString throws; the catch below handles it and the method
            // returns null.
            cursor.moveToFirst();
            JSONObject rawAlarmData =
                    JSON.parseObject(cursor.getString(1));
            alarmData = new AlarmData(rawAlarmData);
            alarmDataCache.put(alarmId, alarmData);
        } catch (Exception e) {
            Log.e(TAG, "getAlarm: exception cause " + e.getCause() + " message " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alarmData;
    }

    /***
     * Read all the alarm information from the cache, or from the local database until all of it is cached
     */
    public ArrayList<AlarmData> getAlarmList() {
        ArrayList<AlarmData> alarmInfoList = new ArrayList<>();
        // The cache counts as complete only after every row has been read into it once.
        if (cacheComplete) {
            for (AlarmData alarmData: alarmDataCache.values()) {
                alarmInfoList.add(alarmData);
            }
        } else {
            SQLiteDatabase db = getWritableDatabase();
            String cmd = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = db.rawQuery(cmd, null);

            try {
                if (cursor.moveToFirst()) {
                    do {
                        int alarmId = cursor.getInt(0);
                        JSONObject rawAlarmData =
                                JSON.parseObject(cursor.getString(1));
                        AlarmData alarmData = new AlarmData(rawAlarmData);
                        alarmDataCache.put(alarmId, alarmData);
                        alarmInfoList.add(alarmData);
                    } while (cursor.moveToNext());
                }
                cacheComplete = true;
            } catch (Exception e) {
                // If one row fails to parse, the loop stops, and only the rows read before it are
                // returned and cached.
                Log.e(TAG, "getAlarmList: exception cause " + e.getCause() + " message " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return alarmInfoList;
    }

    /***
     * Insert a new alarm to the local database
     * @param alarm the actual inserted alarm content
     * @return the unique ID of the alarm in type integer
     */
    public int insert(int alarmId, String alarm) {
        // An id that is already stored is updated, and the method returns 0 instead of a row id.
        if (getAlarmData(alarmId) == null) {
            return _insert(alarmId, alarm);
        } else {
            _update(alarmId, alarm);
            return 0;
        }

    }

    /***
     * Update an alarm to the local database
     * @param alarmId the ID of the alarm to be updated
     * @param alarm the actual inserted alarm content
     */
    public void update(int alarmId, String alarm) {
        if (getAlarmData(alarmId) != null) {
            _update(alarmId, alarm);
        } else {
            _insert(alarmId, alarm);
        }
    }

    /***
     * Delete alarm from the local database
     * @param alarmId the ID of the alarm to be deleted
     */
    public void delete(int alarmId) {
        // Only stored ids get deleted; getAlarmData reads a row the cache does not hold yet.
        if (getAlarmData(alarmId) != null) {
            _delete(alarmId);
        } else {
            Log.e(TAG, "delete: alarm not exists " + alarmId);
        }
    }

    //==========================================================
    // Protected & Public Methods
    //==========================================================

    protected void _delete(int alarmId) {
        SQLiteDatabase db = null;
        String whereClause = COL_ID + "=" + alarmId;
        try {
            Log.d(TAG, "delete alarm: " + alarmId);
            db = getWritableDatabase();
            db.delete(TABLE_NAME, whereClause, null);
            // The cache entry is removed only after db.delete returns without throwing.
            if (alarmDataCache.containsKey(alarmId)) {
                alarmDataCache.remove(alarmId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the new row id, or 0 when parsing or inserting throws or fails.
     */
    protected int _insert(int alarmId, String alarmContent) {
        int rowId = 0;
        SQLiteDatabase db = null;

        try {
            Log.d(TAG, "insert alarm: " + alarmContent);
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COL_ID, alarmId);
            values.put(COL_DATA, alarmContent);
            JSONObject rawAlarmData = JSON.parseObject(alarmContent);
            AlarmData alarmData = new AlarmData(rawAlarmData);
            long id = db.insert(TABLE_NAME, null, values);
            // Only a row that was really inserted goes into the cache.
            if (id != -1) {
                alarmDataCache.put(alarmId, alarmData);
                rowId = (int) id;
            }
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    protected void _update(int alarmId, String alarm) {
        SQLiteDatabase db = null;
        String whereClause = COL_ID + " = " + alarmId;

        try {
            Log.d(TAG, "update alarm: " + alarm);
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COL_ID, alarmId);
            values.put(COL_DATA, alarm);
            JSONObject rawAlarmData = JSON.parseObject(alarm);
            // Unlike _insert, this changes the cache even if the database update then fails.
            alarmDataCache.put(alarmId, new AlarmData(rawAlarmData));
            db.update(TABLE_NAME, values, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
