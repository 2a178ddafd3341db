/*
 * Passes reporting events from EventDispatcher to the ThinkingData analytics library. onSDKAdd
 * subscribes four handlers and onSDKRemove unsubscribes them. The handlers track events, log roles
 * in and out, and set user properties; tracked events and reportRoleProperties payloads are tagged
 * with the channel type from Extend. Generic events that arrive before onActivityCreate
 * initializes the library are held in waitReportList and replayed there once initCode is marked
 * successful.
 */
package com.obreza.sdk;

import android.app.Activity;
import android.os.Bundle;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.model.TDFirstEventModel;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.Extend;
import com.talvoto.jm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ThirdSDKThinkingData extends BaseThirdSDK {
    /**
     * Holds reportEvent params received before initialization; only reportEvent queues, while the
     * role handlers call the library directly.
     */
    private ArrayList<JSONObject> waitReportList = new ArrayList<>();

    @Override
    public void onSDKAdd(boolean isInit){
        super.onSDKAdd(isInit);
        // Each handler is keyed by the string form of its NativeEvent name.
        EventDispatcher.getInstance().on(NativeEvent.REPORT_EVENT.toString(),this::reportEvent);
        EventDispatcher.getInstance().on(NativeEvent.REPORT_ROLE_INFO.toString(),this::reportRoleInfo);
        EventDispatcher.getInstance().on(NativeEvent.REPORT_ROLE_PROPERTIES.toString(),this::reportRoleProperties);
        EventDispatcher.getInstance().on(NativeEvent.REPORT_ROLE_ONCE_PROPERTIES.toString(),this::reportRoleOnceProperties);
    }

    @Override
    public void onSDKRemove(boolean isRemove){
        super.onSDKRemove(isRemove);
        EventDispatcher.getInstance().off(NativeEvent.REPORT_EVENT.toString(),this::reportEvent);
        EventDispatcher.getInstance().off(NativeEvent.REPORT_ROLE_INFO.toString(),this::reportRoleInfo);
        EventDispatcher.getInstance().off(NativeEvent.REPORT_ROLE_PROPERTIES.toString(),this::reportRoleProperties);
        EventDispatcher.getInstance().off(NativeEvent.REPORT_ROLE_ONCE_PROPERTIES.toString(),this::reportRoleOnceProperties);
    }

    public Integer reportEvent(JSONObject params){
        // Queued payloads keep their arrival order and are passed back through this method by
        // onActivityCreate.
        if(initCode != SDKInitCode.INIT_SUCCESS){
            waitReportList.add(params);
            return 0;
        }
        String way = params.getString("way");
        // Only payloads whose way is THINKING_DATA are tracked; others are accepted and dropped,
        // still returning 0.
        if(way.equals("THINKING_DATA")){
            String event = params.getString("event");
            Map attributes = params.getJSONObject("properties");
            // The properties object taken from params is filled in place with channel_code; when
            // it is absent, a new map is used.
            attributes = fillReportCommonData(attributes);
            org.json.JSONObject jsonObject = new org.json.JSONObject(attributes);
            if(params.containsKey("first_check_id")){
                String firstCheckId = params.getString("first_check_id");
                // The check id is prefixed with the device id; for example, device id d1 with
                // first_check_id login gives d1_login.
                firstCheckId = String.format("%s_%s",TDAnalytics.getDeviceId(),firstCheckId);
                TDFirstEventModel firstEvent = new TDFirstEventModel(event,jsonObject);
                firstEvent.setFirstCheckId(firstCheckId);
                TDAnalytics.track(firstEvent);
            }else{
                TDAnalytics.track(event,jsonObject);
            }
        }
        return 0;
    }

    protected Map fillReportCommonData(Map<String, Object> properties){
        // A null map becomes a new HashMap, so callers can pass null to start a fresh property
        // set, as reportRoleInfo does.
        if(properties==null){
            properties = new HashMap<>();
        }
        // Overwrites any channel_code the caller supplied.
        properties.put("channel_code",Extend.getInstance().getChannelType());
        return properties;
    }

    public Integer reportRoleInfo(JSONObject params){
        String roleID = params.getString("roleID");
        String userID = params.getString("userID");
        String roleName = params.getString("roleName");
        String serverID = params.getString("serverID");
        String serverName = params.getString("serverName");
        String roleCreateTime = params.getString("roleCreateTimeISOString");
        String roleDataPoint = params.getString("roleDataPoint");
        // Only the sign-up and login points set the account through login and write the profile;
        // other points just track.
        if(ThirdSDKIQIYI.ReportRoleInfoPoint.SIGN.toString().equals(roleDataPoint) || ThirdSDKIQIYI.ReportRoleInfoPoint.LOGIN.toString().equals(roleDataPoint)){
            TDAnalytics.login(roleID);
            try {
                org.json.JSONObject userinfo = new org.json.JSONObject();
                userinfo.put("role_id",userID);
                userinfo.put("role_name",roleName);
                userinfo.put("server_id",serverID);
                userinfo.put("server_name",serverName);
                userinfo.put("create_time",roleCreateTime);
                TDAnalytics.userSet(userinfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String roleGold = params.getString("roleGold");
        String rolePower = params.getString("rolePower");
        String roleDiamond = params.getString("roleDiamond");
        String roleLevel = params.getString("roleLevel");
        Map properties = fillReportCommonData(null);
        properties.put("coin",roleGold);
        properties.put("power",rolePower);
        properties.put("diamond",roleDiamond);
        properties.put("main_city_level",roleLevel);
        properties.put("role_id",userID);
        properties.put("role_name",roleName);
        properties.put("server_id",serverID);
        properties.put("server_name",serverName);
        org.json.JSONObject jsonObject = new org.json.JSONObject(properties);
        // A point that matches none of these branches still builds the properties but tracks
        // nothing.
        if(ThirdSDKIQIYI.ReportRoleInfoPoint.SIGN.toString().equals(roleDataPoint)){
            TDAnalytics.track("register_success",jsonObject);
        }else if(ThirdSDKIQIYI.ReportRoleInfoPoint.LOGIN.toString().equals(roleDataPoint)){
            TDAnalytics.track("login_success",jsonObject);
        }else if(ThirdSDKIQIYI.ReportRoleInfoPoint.LEVEL_UP.toString().equals(roleDataPoint)){
            TDAnalytics.track("upgrade_success",jsonObject);
        }else if(ThirdSDKIQIYI.ReportRoleInfoPoint.EXIT_GAME.toString().equals(roleDataPoint)) {
            // The event is tracked before logout so that it is still attributed to the logged-in
            // account.
            TDAnalytics.track("logout_success",jsonObject);
            TDAnalytics.logout();
        }
        return 0;
    }
    public Integer reportRoleProperties(JSONObject params){
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // channel_code goes in first, so a params entry with the same key replaces it.
            jsonObject.put("channel_code",Extend.getInstance().getChannelType());
            for(Map.Entry<String,Object> entry : params.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject.length()>0){
            TDAnalytics.userSet(jsonObject);
        }
        return 0;
    }

    public Integer reportRoleOnceProperties(JSONObject params){
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        for(Map.Entry<String,Object> entry : params.entrySet()){
            // Each entry has its own try, so a failing entry is skipped and the rest are still
            // sent.
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike reportRoleProperties, no channel_code is added here, so empty params send
        // nothing.
        if(jsonObject.length()>0){
            TDAnalytics.userSetOnce(jsonObject);
        }
        return 0;
    }

    @Override
    public void onActivityCreate(Activity act, Bundle savedInstanceState) {
        super.onActivityCreate(act, savedInstanceState);
        // Set before the replay below, so reportEvent takes the tracking path instead of appending
        // to waitReportList while it is being iterated, which would throw
        // ConcurrentModificationException.
        initCode = SDKInitCode.INIT_SUCCESS;
        // The app id and report URL come from string resources, and isDebug switches the config
        // into debug mode.
        TDConfig config = TDConfig.getInstance(act, act.getString(R.string.thinking_data_app_id), act.getString(R.string.thinking_data_report_url));
        if (isDebug) {
            config.setMode(TDConfig.TDMode.DEBUG);
        }
        // 初始化
        TDAnalytics.init(config);
        // 开启自动采集事件
        TDAnalytics.enableAutoTrack(63);
        if(waitReportList.size()>0){
            for(JSONObject params:waitReportList){
                reportEvent(params);
            }
            // Cleared after the replay so that later onActivityCreate calls do not report the same
            // events again.
            waitReportList.clear();
        }
    }
}
