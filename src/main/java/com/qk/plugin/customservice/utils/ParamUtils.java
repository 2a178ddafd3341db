/*
 * Static helpers that fetch identifiers and configuration values from other SDK classes, found by
 * name at runtime through reflection, so this plugin needs no compile-time dependency on them.
 * Each getter catches any failure, such as an absent class or method or a null object in the call
 * chain, and returns an empty string. getProductCode differs: it returns "0" on failure and
 * returns the caller's value untouched when that value is non-empty. getSessionID creates a
 * nine-digit random string on its first call and keeps it in a static field for all later callers.
 */
package com.qk.plugin.customservice.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Objects;

public class ParamUtils {

    public static String getProductCode(String givenProductCode) {
        String productCode = givenProductCode;
        // Reflection runs only when the caller passes null or an empty code. The lookup uses the
        // key qk_plugin_product_code, and a null result becomes "" through Objects.toString and
        // then "0".
        if (TextUtils.isEmpty(givenProductCode)) {
            try {
                Class<?> qkExtendClass = Class.forName("com.quicksdk.Extend");
                //获取com.quicksdk.Extend对象方法
                Method getInstance = qkExtendClass.getDeclaredMethod("getInstance");
                // invoke receives null as its target because getInstance is static.
                Object extend = getInstance.invoke(null);
                //获取com.quicksdk.Extend对象方法
                Method getExtrasConfig = qkExtendClass.getDeclaredMethod("getExtrasConfig", String.class);
                //返回产品代码
                productCode = Objects.toString(getExtrasConfig.invoke(extend, "qk_plugin_product_code"), "");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("qk.cs", "getProductCode fail,qk class is null");
                productCode = "0";
            }

            if (TextUtils.isEmpty(productCode)) {
                productCode = "0";
            }
        }
        return productCode;
    }

    public static String getJuHeUid() {
        String juHeUid = "";
        try {
            // The call chain is the static getInstance, then getUserInfo on that instance, then
            // getUID on the returned object. If getUserInfo returns null, userInfo.getClass()
            // throws and the catch returns "".
            Class<?> userClass = Class.forName("com.quicksdk.User");
            //获取com.quicksdk.User对象方法
            Method getInstance = userClass.getDeclaredMethod("getInstance");
            Object user = getInstance.invoke(null);
            Method getUserInfo = userClass.getDeclaredMethod("getUserInfo");
            getUserInfo.setAccessible(true);
            Object userInfo = getUserInfo.invoke(user);
            // getDeclaredMethod on the runtime class finds only methods declared directly on that
            // class, not inherited ones. setAccessible allows non-public methods to be called.
            Method getUID = userInfo.getClass().getDeclaredMethod("getUID");
            getUID.setAccessible(true);
            //返回聚合用户id
            juHeUid = Objects.toString(getUID.invoke(userInfo), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            juHeUid = "";
        }

        if (TextUtils.isEmpty(juHeUid)) {
            juHeUid = "";
        }
        return juHeUid;
    }

    public static String getJuHeToken() {
        String juHeToken = "";
        try {
            // Uses the same reflective chain as getJuHeUid but calls getToken on the user info
            // object.
            Class<?> userClass = Class.forName("com.quicksdk.User");
            //获取com.quicksdk.User对象方法
            Method getInstance = userClass.getDeclaredMethod("getInstance");
            Object user = getInstance.invoke(null);
            Method getUserInfo = userClass.getDeclaredMethod("getUserInfo");
            getUserInfo.setAccessible(true);
            Object userInfo = getUserInfo.invoke(user);
            Method getToken = userInfo.getClass().getDeclaredMethod("getToken");
            getToken.setAccessible(true);
            //返回聚合用户token
            juHeToken = Objects.toString(getToken.invoke(userInfo), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            juHeToken = "";
        }

        if (TextUtils.isEmpty(juHeToken)) {
            juHeToken = "";
        }
        return juHeToken;
    }

    //获取聚合产品代码
    public static String getJuHeProductCode() {
        String juHeProductCode = "";
        try {
            Class<?> appConfigClass = Class.forName("com.quicksdk.utility.AppConfig");
            //获取com.quicksdk.utility.AppConfig对象方法
            Method getInstance = appConfigClass.getDeclaredMethod("getInstance");
            Object appConfig = getInstance.invoke(null);
            // Reads "product_code" from the AppConfig singleton. Unlike getProductCode, a failure
            // yields "" rather than "0".
            Method getConfigValue = appConfigClass.getDeclaredMethod("getConfigValue",String.class);
            getConfigValue.setAccessible(true);
            //返回产品代码
            juHeProductCode = Objects.toString(getConfigValue.invoke(appConfig,"product_code"), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            juHeProductCode = "";
        }

        if (TextUtils.isEmpty(juHeProductCode)) {
            juHeProductCode = "";
        }
        return juHeProductCode;
    }

    //获取聚合渠道
    public static String getJuHeChannelType() {
        String channelType = "";
        try {
            Class<?> appConfigClass = Class.forName("com.quicksdk.utility.AppConfig");
            //获取com.quicksdk.utility.AppConfig对象方法
            Method getInstance = appConfigClass.getDeclaredMethod("getInstance");
            Object appConfig = getInstance.invoke(null);
            // Uses the same AppConfig lookup as getJuHeProductCode, with the key "channel_type".
            Method getConfigValue = appConfigClass.getDeclaredMethod("getConfigValue",String.class);
            getConfigValue.setAccessible(true);
            //返回渠道类型
            channelType = Objects.toString(getConfigValue.invoke(appConfig,"channel_type"), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            channelType = "";
        }

        if (TextUtils.isEmpty(channelType)) {
            channelType = "";
        }
        return channelType;
    }

    //获取全渠道token
    public static String getQuickGameToken() {
        String quickGameToken = "";
        try {
            Class<?> qgManagerClass = Class.forName("com.quickgamesdk.QGManager");

            //获取com.quickgamesdk.QGManager静态方法
            Method getAuthToken = qgManagerClass.getDeclaredMethod("getAuthToken");
            getAuthToken.setAccessible(true);
            //返回token
            quickGameToken = Objects.toString(getAuthToken.invoke(qgManagerClass), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            quickGameToken = "";
        }

        if (TextUtils.isEmpty(quickGameToken)) {
            quickGameToken = "";
        }
        return quickGameToken;
    }

    //获取全渠道uid
    public static String getQuickGameUID() {
        String quickGameUID = "";
        try {
            Class<?> qgManagerClass = Class.forName("com.quickgamesdk.QGManager");

            //获取com.quickgamesdk.QGManager静态方法
            Method getUID = qgManagerClass.getDeclaredMethod("getUID");
            getUID.setAccessible(true);
            //返回用户id
            quickGameUID = Objects.toString(getUID.invoke(qgManagerClass), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            quickGameUID = "";
        }

        if (TextUtils.isEmpty(quickGameUID)) {
            quickGameUID = "";
        }
        return quickGameUID;
    }

    //获取全渠道产品代码
    public static String getQuickGameProductCode() {
        String quickGameProductCode = "";
        try {
            Class<?> qgManagerClass = Class.forName("com.quickgamesdk.QGManager");

            //获取com.quickgamesdk.QGManager静态方法
            Method getProductCode = qgManagerClass.getDeclaredMethod("getProductCode");
            getProductCode.setAccessible(true);
            //返回产品代码
            quickGameProductCode = Objects.toString(getProductCode.invoke(qgManagerClass), "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("qk.cs", "getProductCode fail,qk class is null");
            quickGameProductCode = "";
        }

        if (TextUtils.isEmpty(quickGameProductCode)) {
            quickGameProductCode = "";
        }
        return quickGameProductCode;
    }

    /**
     * Set lazily by getSessionID and shared by every caller for as long as the class stays loaded.
     */
    private static String SessionID;

    public static String getSessionID() {
        if (SessionID == null) {
            //设置长度
            int REPEAT_TIME = 9;
            SecureRandom rand = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            int randNum;
            for (int i = 0; i < REPEAT_TIME; i++) {
                // Each of the nine draws is a digit from 0 to 9, so leading zeros are kept, for
                // example "048213907", and there are 10^9 possible values.
                randNum = rand.nextInt(10);
                sb.append(randNum);
            }
            SessionID = new String(sb);
        }
        return SessionID;
    }
}
