/*
 * Connects the game's native event bus to the QuickSDK channel SDK for privacy consent,
 * initialisation, login, logout, account switching, payment, role reporting, customer service and
 * exit. onSDKAdd subscribes handler methods to NativeEvent names, and each handler turns the JSON
 * parameters into QuickSDK calls. Results come back through the notifier objects that
 * onActivityCreate installs, and those notifiers send NativeEvent results back to native code. The
 * shared field initCode is set to waiting by the privacy check and to success or failure by the
 * init handlers, and login reads it to decide between logging in and retrying init.
 * onActivityCreate must run before any handler, because it installs the notifiers, reads the
 * product credentials and starts init.
 */
package com.obreza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.talvoto.jm.R;

import java.util.HashMap;
import java.util.Map;

public class ThirdSDKIQIYI extends  BaseThirdSDK implements ThirdSDKMgr.SDKPrivacyChecker{

    public static String TAG = "ThirdSDKIQIYI";

    /**
     * Preference key holding whether the user accepted the privacy dialog, so that the dialog
     * appears only until it is accepted once.
     */
    private static String KEY_IS_AGREE_PRIVACY = "KEY_IS_AGREE_PRIVACY";

    /**
     * Both credentials are filled from string resources in onActivityCreate and kept so that login
     * can call init again after a failed init.
     */
    protected String productID = "";
    protected String productKey = "";

    @Override
    public void onSDKAdd(boolean isInit) {
        // Each handler below receives the JSON parameters of its event, and the returned Integer
        // is 0 except where reportRoleInfo returns 1.
        super.onSDKAdd(isInit);
        //使用时需要的事件监听
        EventDispatcher.getInstance().on(NativeEvent.EXIT.toString(), this::exit);
        EventDispatcher.getInstance().on(NativeEvent.LOGIN.toString(), this::login);
        EventDispatcher.getInstance().on(NativeEvent.LOGOUT.toString(), this::logout);
        EventDispatcher.getInstance().on(NativeEvent.PURCHASE.toString(), this::purchase);
        EventDispatcher.getInstance().on(NativeEvent.REPORT_ROLE_INFO.toString(), this::reportRoleInfo);
        EventDispatcher.getInstance().on(NativeEvent.QUERY_PRODUCT_DETAILS.toString(), this::queryProductDetails);
        EventDispatcher.getInstance().on(NativeEvent.OPEN_CUSTOMER_SERVICE.toString(), this::openCustomerService);
        EventDispatcher.getInstance().on(NativeEvent.QUERY_CUSTOMER_SERVICE_SUPPORT.toString(), this::queryCustomerServiceSupport);
        EventDispatcher.getInstance().on(NativeEvent.QUERY_USER_PROTOCOL_URL.toString(), this::queryUserProtocolURL);
        EventDispatcher.getInstance().on(NativeEvent.QUERY_PRIVACY_PROTOCOL_URL.toString(), this::queryPrivacyProtocolURL);
        EventDispatcher.getInstance().on(NativeEvent.AUTHORIZE.toString(), this::authorize);
        EventDispatcher.getInstance().on(NativeEvent.LINK_ACCOUNT.toString(), this::linkAccount);
        EventDispatcher.getInstance().on(NativeEvent.SWITCH_ACCOUNT.toString(), this::switchAccount);
        EventDispatcher.getInstance().on(NativeEvent.OPEN_USER_CENTER.toString(), this::openUserCenter);


        // These two names are the same ones initNotifier sends, and they are the only place here
        // where initCode becomes success or failure.
        EventDispatcher.getInstance().on(NativeEvent.ON_ACCOUNT_SDK_INIT_FAIL.toString(), this::onInitFailed);
        EventDispatcher.getInstance().on(NativeEvent.ON_ACCOUNT_SDK_INIT_SUCCESS.toString(), this::onInitSuccess);

        // Registration lets ThirdSDKMgr call onSDKPrivacyCheck with a runnable, which is started
        // only after consent is known.
        ThirdSDKMgr.getInstance().registerSDKPrivacyChecker(this);
    }


    @Override
    public void onSDKRemove(boolean isRemove) {
        super.onSDKRemove(isRemove);
        // Unsubscribes the same event names that onSDKAdd subscribed, so the handlers stop acting
        // on this instance once it is removed.
        EventDispatcher.getInstance().off(NativeEvent.EXIT.toString(), this::exit);
        EventDispatcher.getInstance().off(NativeEvent.LOGIN.toString(), this::login);
        EventDispatcher.getInstance().off(NativeEvent.LOGOUT.toString(), this::logout);
        EventDispatcher.getInstance().off(NativeEvent.PURCHASE.toString(), this::purchase);
        EventDispatcher.getInstance().off(NativeEvent.REPORT_ROLE_INFO.toString(), this::reportRoleInfo);
        EventDispatcher.getInstance().off(NativeEvent.QUERY_PRODUCT_DETAILS.toString(), this::queryProductDetails);
        EventDispatcher.getInstance().off(NativeEvent.OPEN_CUSTOMER_SERVICE.toString(), this::openCustomerService);
        EventDispatcher.getInstance().off(NativeEvent.QUERY_CUSTOMER_SERVICE_SUPPORT.toString(), this::queryCustomerServiceSupport);

        EventDispatcher.getInstance().off(NativeEvent.ON_ACCOUNT_SDK_INIT_FAIL.toString(), this::onInitFailed);
        EventDispatcher.getInstance().off(NativeEvent.ON_ACCOUNT_SDK_INIT_SUCCESS.toString(), this::onInitSuccess);

        EventDispatcher.getInstance().off(NativeEvent.QUERY_USER_PROTOCOL_URL.toString(), this::queryUserProtocolURL);
        EventDispatcher.getInstance().off(NativeEvent.QUERY_PRIVACY_PROTOCOL_URL.toString(), this::queryPrivacyProtocolURL);
        EventDispatcher.getInstance().off(NativeEvent.AUTHORIZE.toString(), this::authorize);
        EventDispatcher.getInstance().off(NativeEvent.LINK_ACCOUNT.toString(), this::linkAccount);
        EventDispatcher.getInstance().off(NativeEvent.SWITCH_ACCOUNT.toString(), this::switchAccount);
        EventDispatcher.getInstance().off(NativeEvent.OPEN_USER_CENTER.toString(), this::openUserCenter);
    }


    protected Integer onInitFailed(JSONObject params){
        this.initCode = BaseThirdSDK.SDKInitCode.INIT_FAIL;
        return 0;
    }

    protected Integer onInitSuccess(JSONObject params){
        this.initCode = BaseThirdSDK.SDKInitCode.INIT_SUCCESS;
        return 0;
    }





    /**
     * Installed by onActivityCreate, this notifier receives the result of the exit flow that exit
     * starts.
     */
    protected ExitNotifier exitNotifier = new ExitNotifier() {
        @Override
        public void onSuccess() {
            // A confirmed exit kills the whole app process at once, so nothing queued after the
            // exit request runs. A failed exit does nothing and leaves the game running.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void onFailed(String message, String trace) {


        }
    };


    protected Integer exit(JSONObject params){
        Log.d(TAG,"exit");
        // Only starts the channel's exit flow, and the outcome arrives in exitNotifier.
        Sdk.getInstance().exit(activity);
        return 0;
    }

    protected Integer login(JSONObject params){
        Log.d(TAG,"login");
        // When init succeeded, this logs in directly. When init failed, it only retries init, and
        // native code must send LOGIN again after success arrives. When initCode is still waiting,
        // nothing happens.
        if(initCode.equals(BaseThirdSDK.SDKInitCode.INIT_SUCCESS)){
            User.getInstance().login(activity);
        }else if(initCode.equals(BaseThirdSDK.SDKInitCode.INIT_FAIL)){
            Sdk.getInstance().init(activity, productID, productKey);
        }
        return 0;
    }

    protected Integer logout(JSONObject params){
        Log.d(TAG,"logout");
        User.getInstance().logout(activity);
        return 0;
    }

    protected Integer authorize(JSONObject params){
        Log.d(TAG,"authorize");
        // Reports success at once without calling QuickSDK, because this channel needs no separate
        // authorization step.
        EventDispatcher.sendEventToNative(NativeEvent.ON_AUTHORIZE_SUCCESS.toString());
        return 0;
    }

    protected Integer purchase(JSONObject params){
        Log.d(TAG,"purchase");
        String serverID =  params.getString("serverID");
        String serverName =  params.getString("serverName");
        String roleID =  params.getString("roleID");
        String roleName =  params.getString("roleName");
        String roleLevel =  params.getString("roleLevel");
        String roleVipLevel =  params.getString("roleVipLevel");
        String roleCreateTime =  params.getString("roleCreateTime");

        String orderID =  params.getString("orderID");

        String goodsID =  params.getString("productID");
        String goodsName =  params.getString("productName");
        String goodsDesc =  params.getString("productDesc");
        String callbackUrl =  params.getString("payNotifyUrl");
        // The single price is used as both the total amount and the paid amount below, which is
        // only correct because the count is fixed at 1.
        Double productPrice = params.getDouble("productPrice");

        GameRoleInfo gameRole =  new GameRoleInfo();

        gameRole.setServerID(serverID); //游戏区服ID
        gameRole.setServerName(serverName); //游戏区服名称
        gameRole.setGameRoleName(roleName); //游戏角色名
        gameRole.setGameRoleID(roleID); //游戏角色ID

        gameRole.setRoleCreateTime(roleCreateTime); //游戏角色创建时间

        gameRole.setGameUserLevel(roleLevel); //游戏角色等级
        gameRole.setVipLevel(roleVipLevel); //游戏角色vip等级
        // Purchases always send a balance of "0" and a fixed party name, not the real values that
        // reportRoleInfo passes.
        gameRole.setGameBalance("0"); //角色当前游戏币余额,无使用0来代替
        gameRole.setPartyName("无"); //当前角色所属帮派

        OrderInfo order = new OrderInfo();
        order.setCpOrderID(orderID); // CP订单Id
        order.setGoodsName(goodsName); //商品名称
        order.setGoodsID(goodsID); //商品ID
        order.setGoodsDesc(goodsDesc); //商品描述
        order.setCount( 1 ); //购买数量
        order.setAmount(productPrice); //总金额
        order.setPrice(productPrice); //支付金额
        // The product ID is also sent as the extras parameter, which the inline comment says the
        // SDK returns to the CP server in its callback. The server can therefore read the product
        // from the callback.
        order.setExtrasParams(goodsID); //透传参数，SDK回调CP服务器时会带上此参数
        order.setCallbackUrl(callbackUrl);
        // The result arrives later in payNotifier, so the 0 returned here means only that the
        // request was sent.
        Payment.getInstance().pay(activity, order, gameRole);

        return 0;
    }

    /**
     * Replies at once with fixed currency data and does not ask the SDK for per-product details.
     * The reply is a JSON object with currencyUnit 100 and CNY as both the display and verify
     * currency.
     */
    protected Integer queryProductDetails(JSONObject params){
        HashMap<String,Object> result = new HashMap<String,Object>();
        int rate = 100;
        result.put("currencyUnit",rate);
        result.put("showCurrency","CNY");
        result.put("verifyCurrency","CNY");
        String json = com.alibaba.fastjson.JSON.toJSONString(result);
        EventDispatcher.sendEventToNative(NativeEvent.ON_PURCHASE_DETAILS.toString(), json);
        return 0;
    }


    protected Integer openCustomerService(JSONObject params){
        Log.d(TAG,"openCustomerService");
        String roleID =  params.getString("roleID"); //展示游戏角色ID
        String roleName =  params.getString("roleName"); //展示游戏角色名称
        String serverID =  params.getString("serverID"); //展示游戏服ID
        String serverName =  params.getString("serverName"); //展示游戏服名称
        String roleVipLevel =  params.getString("roleVipLevel"); //当前角色VIP等级
        // Code 109 is the same function code that queryCustomerServiceSupport checks, so both must
        // change together. The role ID, role name, server name and VIP level are passed, but the
        // server ID read above is not.
        Extend.getInstance().callPlugin(activity, 109, roleID, roleName, serverName, roleVipLevel);   //打开客服界面
        return 0;
    }

    protected Integer queryCustomerServiceSupport(JSONObject params){
        Log.d(TAG,"queryCustomerServiceSupport");
        // Replies with the string "1" when the channel supports function 109 and "0" when it does
        // not.
        boolean isCS = Extend.getInstance().isFunctionSupported(109);
        String supportFlag;
        if(isCS){
           supportFlag = "1";
        }else{
            supportFlag = "0";
        }
        EventDispatcher.sendEventToNative(NativeEvent.ON_QUERY_CUSTOMER_SERVICE_SUPPORT.toString(), supportFlag);
        return 0;
    }

    /**
     * linkAccount, switchAccount and openUserCenter only log and return 0, and account switches
     * reach native code only through switchAccountNotifier.
     */
    protected Integer linkAccount(JSONObject params){
        Log.d(TAG,"linkAccount");
        return 0;
    }

    protected Integer switchAccount(JSONObject params){
        Log.d(TAG,"switchAccount");
        return 0;
    }

    protected Integer openUserCenter(JSONObject params){
        Log.d(TAG,"openUserCenter");
        return 0;
    }



    protected Integer reportRoleInfo(JSONObject params) {
        Log.d(TAG,"reportRoleInfo");
        // Without a logged-in user, nothing is reported and 1 is returned, so role data sent
        // before login is dropped.
        if(!User.getInstance().isLogin(activity)){
            return 1;
        }
        String roleDataPoint = params.getString("roleDataPoint");
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(params.getString("serverID")); //游戏区服ID
        gameRole.setServerName(params.getString("serverName")); //游戏区服名称
        gameRole.setGameRoleName(params.getString("roleName")); //游戏角色名
        gameRole.setGameRoleID(params.getString("roleID")); //游戏角色ID
        gameRole.setGameRolePower(params.getString("rolePower"));
        gameRole.setGameBalance(params.getString("roleDiamond")); //角色当前游戏币余额
        gameRole.setVipLevel(params.getString("roleVipLevel")); //游戏角色vip等级
        gameRole.setGameUserLevel(params.getString("roleLevel")); //游戏角色等级
        gameRole.setRoleCreateTime(params.getString("roleCreateTime")); //游戏角色创建时间
        // Gender, party, profession and friend list are not sent by native code, so fixed
        // placeholder values fill them in.
        gameRole.setGameRoleGender("无");
        gameRole.setPartyId("000000"); //角色工会ID
        gameRole.setPartyName("无"); //当前角色所属工会
        gameRole.setPartyRoleId("000000"); //角色在工会所属职位ID
        gameRole.setPartyRoleName("无"); //角色在工会所属职位名称
        gameRole.setProfessionId("无");
        gameRole.setProfession("无");
        gameRole.setFriendlist("无");

        // Only SIGN passes true as the last argument, marking a new role, while LOGIN, LEVEL_UP
        // and EXIT_GAME pass false. LOGOUT or any unknown roleDataPoint builds the role but sends
        // nothing, and still returns 0.
        if (ReportRoleInfoPoint.SIGN.toString().equals(roleDataPoint)) {
            User.getInstance().setGameRoleInfo(activity, gameRole, true);

        } else if (ReportRoleInfoPoint.LOGIN.toString().equals(roleDataPoint)) {
            User.getInstance().setGameRoleInfo(activity, gameRole, false);

        } else if (ReportRoleInfoPoint.LEVEL_UP.toString().equals(roleDataPoint)) {
            User.getInstance().setGameRoleInfo(activity, gameRole, false);

        } else if (ReportRoleInfoPoint.EXIT_GAME.toString().equals(roleDataPoint)) {
            User.getInstance().setGameRoleInfo(activity, gameRole, false);
        }

        return 0;
    }

    protected Integer queryUserProtocolURL(JSONObject params){
        // The URL comes from the channel extras config, and a lookup that throws yields an empty
        // string.
        String url = getQuickSDKExtrasConfig("UserUrl");
        EventDispatcher.sendEventToNative(NativeEvent.ON_QUERY_USER_PROTOCOL_URL.toString(), url);
        return 0;
    }

    protected Integer queryPrivacyProtocolURL(JSONObject params){
        // The key "PrivaceUrl" is used exactly as written, so the channel config must use the same
        // spelling.
        String url = getQuickSDKExtrasConfig("PrivaceUrl");
        EventDispatcher.sendEventToNative(NativeEvent.ON_QUERY_PRIVACY_PROTOCOL_URL.toString(), url);
        return 0;
    }


    /**
     * Values of roleDataPoint that reportRoleInfo accepts. Each matching is done against toString,
     * which returns the stored value, so the enum names and strings must stay identical to what
     * native code sends.
     */
    public enum ReportRoleInfoPoint {
        SIGN("SIGN"),
        LOGIN("LOGIN"),
        LOGOUT("LOGOUT"),
        LEVEL_UP("LEVEL_UP"),
        EXIT_GAME("EXIT_GAME");

        protected String value = "";
        ReportRoleInfoPoint(String value){
            this.value = value;
        }


        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * This notifier only forwards the init result to native code. initCode changes in
     * onInitSuccess and onInitFailed, which are subscribed under the same event names.
     */
    protected InitNotifier initNotifier = new InitNotifier() {
        @Override
        public void onSuccess() {
            EventDispatcher.sendEventToNative(NativeEvent.ON_ACCOUNT_SDK_INIT_SUCCESS.toString());
        }

        @Override
        public void onFailed(String message, String trace) {
            EventDispatcher.sendEventToNative(NativeEvent.ON_ACCOUNT_SDK_INIT_FAIL.toString(), message);
        }
    };




    protected LoginNotifier loginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            Map<String,Object> map = new HashMap<String, Object>();
            // userID puts the parent channel type before the UID, so parent type 12 and UID "abc"
            // give "12_abc". IDs from different parent channels therefore stay distinct.
            map.put("userID",String.format("%d_%s",Extend.getInstance().getParentChannelType(), userInfo.getUID()));
            map.put("tokenID",userInfo.getToken());
            map.put("channel", Extend.getInstance().getChannelType());
            map.put("parentChannel", Extend.getInstance().getParentChannelType());
            map.put("age",userInfo.getAge());
            String json = com.alibaba.fastjson.JSON.toJSONString(map);
            EventDispatcher.sendEventToNative(NativeEvent.ON_LOGIN_SUCCESS.toString(), json);
        }

        @Override
        public void onCancel() {
            // A cancelled login is reported as a login failure with the message "cancel", so
            // native code tells it apart only by that text.
            EventDispatcher.sendEventToNative(NativeEvent.ON_LOGIN_FAIL.toString(), "cancel");
        }

        @Override
        public void onFailed(String message, String trace) {
            EventDispatcher.sendEventToNative(NativeEvent.ON_LOGIN_FAIL.toString(), message);
        }
    };

    protected LogoutNotifier logoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            EventDispatcher.sendEventToNative(NativeEvent.ON_LOGOUT_SUCCESS.toString());
        }

        @Override
        public void onFailed(String message, String trace) {
            EventDispatcher.sendEventToNative(NativeEvent.ON_LOGOUT_FAIL.toString(), message);
        }
    };

    /**
     * A successful switch sends ON_LOGIN_SUCCESS with the same payload as a login, so native code
     * handles it as a fresh login. A failed or cancelled switch sends nothing.
     */
    protected SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            //切换帐号成功
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("userID",String.format("%d_%s",Extend.getInstance().getParentChannelType(), userInfo.getUID()));
            map.put("tokenID",userInfo.getToken());
            map.put("channel", Extend.getInstance().getChannelType());
            map.put("parentChannel", Extend.getInstance().getParentChannelType());
            map.put("age",userInfo.getAge());
            String json = com.alibaba.fastjson.JSON.toJSONString(map);
            EventDispatcher.sendEventToNative(NativeEvent.ON_LOGIN_SUCCESS.toString(), json);
        }

        @Override
        public void onFailed(String message, String trace) {
            //切换帐号失败
        }

        @Override
        public void onCancel() {
            //切换帐号取消
        }
    };


    protected PayNotifier payNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String s, String s1, String s2) {
            // The three result strings are ignored, and success carries no order data back to
            // native code.
            EventDispatcher.sendEventToNative(NativeEvent.ON_PURCHASE_SUCCESS.toString());
        }

        @Override
        public void onFailed(String s, String s1, String s2) {
            EventDispatcher.sendEventToNative(NativeEvent.ON_PURCHASE_FAIL.toString());
        }

        @Override
        public void onCancel(String s) {
            // A cancelled payment is reported as ON_PURCHASE_FAIL, the same event as a failed one,
            // so native code cannot tell the two apart.
            EventDispatcher.sendEventToNative(NativeEvent.ON_PURCHASE_FAIL.toString());
        }
    };








    @Override
    public void onSDKPrivacyCheck(Activity activity, Runnable beginRunnable) {
        // The activity is stored before the dialog is shown, because the dialog and later SDK
        // calls all use this field.
        this.activity = activity;
        SharedPreferences sharedPreferences = getSharePreferences();
        if(sharedPreferences.getBoolean(KEY_IS_AGREE_PRIVACY,false) == true){
            // Consent given earlier skips the dialog, and startup continues right away.
            beginRunnable.run();
        }else{
            // While the dialog is open, initCode stays waiting, so login does nothing until init
            // reports success or failure.
            this.initCode = BaseThirdSDK.SDKInitCode.INIT_WAITING;
            Sdk.getInstance().showPrivace(this.activity, new BaseCallBack(){
                @Override
                public void onFailed(Object... arg0) {
                   // Refusing the privacy terms closes the activity, and beginRunnable never runs.
                   activity.finish();
                }

                @Override
                public void onSuccess(Object... arg0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(KEY_IS_AGREE_PRIVACY, true);
                    // commit writes synchronously, so the flag is stored before startup continues
                    // and the dialog will not return on the next launch.
                    editor.commit();
                    beginRunnable.run();
                }

            });
        }
    }


    //======================================BaseActivity Method发送来的消息===============================//

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Sdk.onCreate runs before the notifiers are set and before init starts. The notifiers are
        // set before init, so the init result and all later callbacks reach this class.
        Sdk.getInstance().onCreate(activity);

        QuickSDK.getInstance().setInitNotifier(initNotifier);
        QuickSDK.getInstance().setLoginNotifier(loginNotifier);
        QuickSDK.getInstance().setLogoutNotifier(logoutNotifier);
        QuickSDK.getInstance().setSwitchAccountNotifier(switchAccountNotifier);
        QuickSDK.getInstance().setPayNotifier(payNotifier);
        QuickSDK.getInstance().setExitNotifier(exitNotifier);
        productID = activity.getString( R.string.quick_sdk_product_id);
        productKey = activity.getString( R.string.quick_sdk_product_key);

        Sdk.getInstance().init(activity, productID, productKey);

        // These static URLs are read after init is requested, and each one becomes an empty string
        // when the config lookup throws.
        GeneralSDK.WEB_JUMP_URL = getQuickSDKExtrasConfig("WebJumpURL");
        GeneralSDK.WEB_DOWNLOAD_URL = getQuickSDKExtrasConfig("WebDownloadURL");
        GeneralSDK.APPSTORE_JUMP_URL = getQuickSDKExtrasConfig("AppStoreJumpURL");

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Each activity lifecycle callback first calls the base class and then passes the same
        // event to the QuickSDK Sdk.
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        super.onActivityStop(activity);
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        super.onActivityStart(activity);
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(activity,requestCode,resultCode,intent);
        Sdk.getInstance().onActivityResult(activity,requestCode,resultCode,intent);
    }

    @Override
    public void onActivityNewIntent(Activity activity,Intent intent) {
        super.onActivityNewIntent(activity,intent);
        // Only the intent is passed on here, because Sdk.onNewIntent takes no activity argument.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        super.onActivityRestart(activity);
        Sdk.getInstance().onRestart(activity);
    }

    /**
     * Reads one key from the channel extras config and falls back to an empty string when the
     * lookup throws, so callers never see the exception.
     */
    protected String getQuickSDKExtrasConfig(String key){
        String value = "";
        try {
                value = Extend.getInstance().getExtrasConfig(key);

        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }


}
