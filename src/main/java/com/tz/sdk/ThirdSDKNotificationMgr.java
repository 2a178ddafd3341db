/*
 * Connects game-side notification requests to the alarm scheduler. While added, it listens for
 * ADD_NOTIFICATION and REMOVE_NOTIFICATION events. Adding stores the JSON params in AlarmDatabase
 * under their id, reads them back as AlarmData and schedules that with AlarmUtils; removing
 * deletes the record and stops its alarm. On activity creation it registers itself as the Cocos2dx
 * notification delegate and reschedules every stored alarm, and it clears the delegate on destroy.
 * The handlers use the inherited activity field, so they need an attached activity.
 */
package com.tz.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obreza.sdk.BaseThirdSDK;
import com.obreza.sdk.EventDispatcher;
import com.obreza.sdk.NativeEvent;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ThirdSDKNotificationMgr extends BaseThirdSDK implements Cocos2dxHelper.Cocos2dxNativeNotificationDelegate {

    @Override
    public void onSDKAdd(boolean isInit) {
        super.onSDKAdd(isInit);

        EventDispatcher.getInstance().on(NativeEvent.ADD_NOTIFICATION.toString(), this::onAddNotification);
        EventDispatcher.getInstance().on(NativeEvent.REMOVE_NOTIFICATION.toString(), this::onRemoveNotification);
    }

    @Override
    public void onSDKRemove(boolean isRemove) {
        super.onSDKRemove(isRemove);

        EventDispatcher.getInstance().off(NativeEvent.ADD_NOTIFICATION.toString(), this::onAddNotification);
        EventDispatcher.getInstance().off(NativeEvent.REMOVE_NOTIFICATION.toString(), this::onRemoveNotification);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        Cocos2dxHelper.setCocos2dxNativeNotificationDelegate(this);

        Context context = activity.getApplicationContext();

        AlarmUtils.setBootReceiver(context);

        ArrayList<AlarmData> alarmDataArray = AlarmDatabase.getInstance(context).getAlarmList();
        for (AlarmData data : alarmDataArray) {
            // One failing alarm is skipped; the rest of the list is still scheduled.
            try {
                AlarmUtils.startAlarm(context, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        Cocos2dxHelper.setCocos2dxNativeNotificationDelegate(null);
    }

    protected int onAddNotification(JSONObject params) {
        try {
            Log.d("ThirdSDKNotificationMgr", "onAddNotification: ");
            // getInteger gives an Integer, so a missing id fails on unboxing and is caught below,
            // and nothing is stored.
            int notificationId = params.getInteger("id");
            Context context = activity.getApplicationContext();
            AlarmDatabase.getInstance(context).insert(notificationId, params.toJSONString());
            // The record is read back after the insert, so the alarm is scheduled from the
            // AlarmData the database builds out of the stored JSON. The boot receiver is enabled
            // only once an alarm was actually started.
            AlarmData data = AlarmDatabase.getInstance(context).getAlarmData(notificationId);
            if(data != null) {
                AlarmUtils.startAlarm(context, data);
                AlarmUtils.setBootReceiver(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected int onRemoveNotification(JSONObject params) {
        try {
            Log.d("ThirdSDKNotificationMgr", "onRemoveNotification: ");
            int notificationId = params.getInteger("id");
            Context context = activity.getApplicationContext();

            // The record is fetched before the delete, because stopAlarm still needs its data
            // after the row is gone; an unknown id just deletes nothing.
            AlarmData data = AlarmDatabase.getInstance(context).getAlarmData(notificationId);
            AlarmDatabase.getInstance(context).delete(notificationId);
            if(data != null) {
                AlarmUtils.stopAlarm(context, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void goNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, Cocos2dxHelper.getPackageName());
        } else {
            // Android 8.0以下
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", Cocos2dxHelper.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public boolean isNotificationEnable() {
        boolean ret = false;
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(activity);
            ret = notification.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("ThirdSDKNotificationMgr", "isNotificationEnable: " + ret);

        return ret;
    }

}
