/*
 * Stand-in for the channel SDK's User: no sign-in service is here, so login signs in a local
 * guest account of this device.
 */
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSdkUser";
    /** A guest account has no verified age; it is taken as an adult's. */
    private static final int GUEST_AGE = 18;
    private static User instance;

    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        userInfo = new UserInfo(uid, UUID.randomUUID().toString(), "guest_" + uid, GUEST_AGE);
        QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        userInfo = null;
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public boolean isLogin(Activity activity) {
        return userInfo != null;
    }

    /** null while signed out. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        gameRoleInfo = role;
        Log.d(TAG, "setGameRoleInfo isCreate=" + isCreate + " " + role);
    }
}
