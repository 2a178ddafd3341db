/*
 * Names the events passed through EventDispatcher between Java and the native game code; toString
 * yields the string key used by on, off and sendEventToNative. Many actions come as a plain
 * constant plus ON_ constants for their outcomes, for example LOGIN with ON_LOGIN_SUCCESS and
 * ON_LOGIN_FAIL. Each key equals its constant's name, except for OPEN_USER_CENTER.
 */
package com.obreza.sdk;

public enum NativeEvent {
    /**
     * GeneralSDK subscribes to these five; JUMP_TO_UPDATE and OPEN_STORE_OR_APP_URL reach the same
     * handler, onOpenAppStoreOrAppURL.
     */
    LOAD_COMPLETE ("LOAD_COMPLETE"),                        // 加载完毕
    SHARE_CONTENT ("SHARE_CONTENT"),                        // 分享内容给第三方应用
    JUMP_TO_UPDATE("JUMP_TO_UPDATE"),                       // 跳转到商店更新
    RESTART_APPLICATION("RESTART_APPLICATION"),             // 重启游戏
    OPEN_STORE_OR_APP_URL("OPEN_STORE_OR_APP_URL"),         // 打开应用商店/网站

    QUICK_SCORE_APP("QUICK_SCORE_APP"),                     // 快速给予当前应用评分
    // 第三方SDK交互使用的事件
    EXIT("EXIT"),                                           // 退出当前应用
    LOGIN ("LOGIN"),                                        // 登录渠道
    LOGOUT ("LOGOUT"),                                      // 退出渠道
    AUTHORIZE("AUTHORIZE"),                                 // 进行实名认证
    PURCHASE ("PURCHASE"),                                  // 支付请求
    QUERY_INDENT ("QUERY_INDENT"),                          // 查询订单
    QUERY_PRODUCT_DETAILS("QUERY_PRODUCT_DETAILS"),         // 查询商品信息
    LINK_ACCOUNT("LINK_ACCOUNT"),                           // 绑定账号
    SWITCH_ACCOUNT("SWITCH_ACCOUNT"),                       // 切换账号
    /**
     * Its key is USER_CENTER, so here name() and toString() differ, and any code matching on the
     * string must use that spelling.
     */
    OPEN_USER_CENTER("USER_CENTER"),                        // 打开 SDK 渠道的个人中心
    PRE_REGISTER("PRE_REGISTER"),                           // 执行一次预注册

    REPORT_EVENT("REPORT_EVENT"),                           // 上报事件
    REPORT_ROLE_INFO("REPORT_ROLE_INFO"),                   // 上报角色信息
    REPORT_ROLE_PROPERTIES("REPORT_ROLE_PROPERTIES"),       // 上报角色基础属性
    REPORT_ROLE_ONCE_PROPERTIES("REPORT_ROLE_ONCE_PROPERTIES"),     // 角色的一次性固定属性

    PLAY_REWARD_AD("PLAY_REWARD_AD"),                       // 播放视频广告
    PLAY_BANNER_AD("PLAY_BANNER_AD"),                       // 播放横幅广告

    ADD_NOTIFICATION("ADD_NOTIFICATION"),                   // 添加 Local Notification 的参数
    REMOVE_NOTIFICATION("REMOVE_NOTIFICATION") ,            // 移除 Local Notification 的参数

    TRANSLATE("TRANSLATE"),                                 // 翻译功能

    QUERY_USER_PROTOCOL_URL("QUERY_USER_PROTOCOL_URL"),    // 查询协议地址请求
    QUERY_PRIVACY_PROTOCOL_URL("QUERY_PRIVACY_PROTOCOL_URL"),

    OPEN_CUSTOMER_SERVICE("OPEN_CUSTOMER_SERVICE"),                 // 打开客服界面
    QUERY_CUSTOMER_SERVICE_SUPPORT("QUERY_CUSTOMER_SERVICE_SUPPORT"),   // 查询是否支持客服功能

    /**
     * GeneralSDK sends these three from the back key and from pause and resume, each with no
     * payload.
     */
    ON_CLICK_BACK("ON_CLICK_BACK"),                         // 点击Back键
    ON_ENTER_BACK("ON_ENTER_BACK"),                         // 应用切换到后台
    ON_ENTER_FRONT("ON_ENTER_FRONT"),                       // 应用切换回前台
    ON_ACCOUNT_SDK_INIT_FAIL("ON_ACCOUNT_SDK_INIT_FAIL"),                 // 渠道初始化失败
    ON_ACCOUNT_SDK_INIT_SUCCESS("ON_ACCOUNT_SDK_INIT_SUCCESS"),               // 渠道初始化成功

    ON_LOGIN_FAIL("ON_LOGIN_FAIL"),                       // 账号登录失败
    ON_LOGIN_SUCCESS("ON_LOGIN_SUCCESS"),                    // 账号登录成功

    ON_LOGOUT_FAIL("ON_LOGOUT_FAIL"),                       // 退出失败
    ON_EXIT_GAME("ON_EXIT_GAME"),                         // 点击退出游戏按钮
    ON_DELETE_ACCOUNT("ON_DELETE_ACCOUNT"),                  // 删除账号
    ON_LOGOUT_SUCCESS("ON_LOGOUT_SUCCESS"),                  // 退出成功

    ON_AUTHORIZE_FAIL("ON_AUTHORIZE_FAIL"),                 // 实名认证失败
    ON_AUTHORIZE_SUCCESS("ON_AUTHORIZE_SUCCESS"),              // 实名认证成功

    ON_LINK_ACCOUNT_FAIL("ON_LINK_ACCOUNT_FAIL"),
    ON_LINK_ACCOUNT_SUCCESS("ON_LINK_ACCOUNT_SUCCESS"),

    ON_PRE_REGISTER_SUCCESS("ON_PRE_REGISTER_SUCCESS"),     // 预注册成功
    ON_PRE_REGISTER_FAIL("ON_PRE_REGISTER_FAIL"),           // 预注册失败

    ON_PURCHASE_FAIL("ON_PURCHASE_FAIL"),                   // 支付失败
    ON_PURCHASE_SUCCESS("ON_PURCHASE_SUCCESS"),                // 支付成功
    ON_PURCHASE_DETAILS("ON_PURCHASE_DETAILS"),                // 支付订单详情
    ON_PURCHASE_PRODUCT_DETAILS("ON_PURCHASE_PRODUCT_DETAILS"),     // 商品信息

    ON_CLICK_AD("ON_CLICK_AD"),                           // 点击广告回调

    ON_REWARD_AD_LOAD_FAIL("ON_REWARD_AD_LOAD_FAIL"),               // 播放激励视频，准备失败
    ON_REWARD_AD_NOT_READY("ON_REWARD_AD_NOT_READY"),              // 播放激励视频，未发现广告资源
    ON_REWARD_AD_DISPLAY_FAIL("ON_REWARD_AD_DISPLAY_FAIL"),           // 激励视频广告视频播放失败
    ON_REWARD_AD_DISPLAY_START("ON_REWARD_AD_DISPLAY_START"),          // 激励视频广告开始播放
    ON_REWARD_AD_DISPLAY_COMPLETE("ON_REWARD_AD_DISPLAY_COMPLETE"),       // 激励视频广告完成播放
    ON_REWARD_AD_CLOSED("ON_REWARD_AD_CLOSED"),      // 激励视频广告关闭
    ON_REWARD_AD_REWARDED("ON_REWARD_AD_REWARDED"),           // 激励视频广告获得奖励

    ON_TRANSLATE_RESULT("ON_TRANSLATE_RESULT"),                 // 翻译返回结果

    ON_QUERY_USER_PROTOCOL_URL("ON_QUERY_USER_PROTOCOL_URL"),
    ON_QUERY_PRIVACY_PROTOCOL_URL("ON_QUERY_PRIVACY_PROTOCOL_URL"),

    /**
     * The semicolon ends the constant list; new events go before it, each with a constructor
     * argument that becomes its toString key.
     */
    ON_QUERY_CUSTOMER_SERVICE_SUPPORT("ON_QUERY_CUSTOMER_SERVICE_SUPPORT");


    /**
     * Key sent over the dispatcher; it is assigned only in the constructor.
     */
    private String value;

    NativeEvent(String value) {
        this.value = value;
    }

    /**
     * Returns the key rather than the constant name, which is why callers pass
     * NativeEvent.X.toString() when registering or sending.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
