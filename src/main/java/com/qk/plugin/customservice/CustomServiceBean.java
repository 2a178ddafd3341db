/*
 * Holds the player and session data for the customer-service screens, with a default for every
 * field. It moves that data three ways: through an Android Parcel (writeToParcel and CREATOR),
 * through a private SharedPreferences file named "CustomServiceBean" (saveToSharedPreferences and
 * getFromSharedPreferences), and through a static slot (setBean and getBean). A Parcel carries no
 * field names, so CREATOR must read values in exactly the order writeToParcel writes them. The
 * preferences path uses its own key names, and its defaults for missing keys are not the field
 * initializers: a missing "username" key, for example, gives "default" rather than "游客".
 */
package com.qk.plugin.customservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.qk.plugin.customservice.utils.ColorUtil;
import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服中心用户数据信息载体类
 */
public class CustomServiceBean implements Parcelable {

    /**
     * Starts empty, but getFromSharedPreferences puts "testuid" here when no "uid" key exists, so
     * a new bean and one loaded from empty preferences differ.
     */
    private String uid = "";
    private String username = "游客";
    private String userBalance = "0";
    private String nickNameId = "1";
    private String nickName = "游客";
    private String nickNameNote = "default";
    private String roleServerName = "default";
    /**
     * Shares this field with setAppId. The preferences default is "" while the field default is
     * "0".
     */
    private String productCode = "0";
    private String platform = "";
    private String title = "";
    private String sessionId = "";
    private String deviceName = "";
    /**
     * Kept apart from userBalance. In the Parcel, userBalance is the third value written and
     * rolebalance is the last.
     */
    private String rolebalance = "0";
    /**
     * Keys are lower-cased language tags added by setLanguageAppId. A map passed to
     * setAppID_langMap is stored as given, without that normalization.
     */
    private Map<String, String> appID_langMap = new HashMap<>();

    public String getRolebalance() {
        return rolebalance;
    }

    public void setRolebalance(String rolebalance) {
        this.rolebalance = rolebalance;
    }

    /**
     * vip等级，默认0
     */
    private String vipLevel = "0";
    /**
     * Stored in both the Parcel and preferences as its ordinal. Reordering or inserting ColorUtil
     * constants changes which constant older data decodes to.
     */
    private ColorUtil mainColor = ColorUtil.DARK_BLUE;
    /**
     * ARGB int, independent of mainColor. When the "color" preference key is missing, loading sets
     * it to 0 rather than this initial value.
     */
    private int color = 0xff0000ff;
    /**
     * 是否现实客服上传图片
     */
    private boolean isShowUploadPhoto = true;
    /**
     * 玩家头像
     */
    private String iconUrl = "";
    /**
     * 支付渠道
     */
    private String channelCode = "";


    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 用户UID
     *
     * @return
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 用户名
     *
     * @return
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 用户余额
     *
     * @return
     */
    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    /**
     * 游戏昵称ID
     *
     * @return
     */
    public String getNickNameId() {
        return nickNameId;
    }

    public void setNickNameId(String nickNameId) {
        this.nickNameId = nickNameId;
    }

    /**
     * 游戏昵称
     *
     * @return
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 游戏昵称备注（用来区分渠道）
     *
     * @return
     */
    public String getNickNameNote() {
        return nickNameNote;
    }

    public void setNickNameNote(String nickNameNote) {
        this.nickNameNote = nickNameNote;
    }

    /**
     * 游戏服务器名 or 币种
     *
     * @return
     */
    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    /**
     * 游戏code
     *
     * @return
     */
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Map<String, String> getAppID_langMap() {
        return appID_langMap;
    }

    public void setAppID_langMap(Map<String, String> appID_langMap) {
        // Replaces the map reference itself, so later setLanguageAppId calls add entries to the
        // map passed in here.
        this.appID_langMap = appID_langMap;
    }

    /**
     * 设置游戏APPID
     *
     * @param appid
     */
    public void setAppId(String appid) {
        // Writes productCode, so setAppId and setProductCode overwrite each other and
        // getProductCode returns whichever ran last.
        productCode = appid;
    }

    /**
     * 各个语言对应的APPID
     *
     * @param lang
     */
    public void setLanguageAppId(String lang, String appId) {
        // Tags starting with "en-" or "ja-" collapse to one key. "en-GB" and "en-AU" both become
        // "en-us", so the later call's appId wins. Other tags are only lower-cased: "zh-CN"
        // becomes "zh-cn". startsWith is case-sensitive, so "EN-GB" is stored as "en-gb". A null
        // lang throws NullPointerException.
        if (lang.startsWith("en-")) {
            lang = "en-us";
        } else if (lang.startsWith("ja-")) {
            lang = "ja-jp";
        }
        appID_langMap.put(lang.toLowerCase(), appId);
    }

    /**
     * VIP等级标识
     *
     * @return
     */
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getColor() {
        return color;
    }

    public ColorUtil getMainColor() {
        return mainColor;
    }

    /**
     * 主题色
     *
     * @param mainColor
     * @deprecated 请使用int类型参数的setMainColor
     */
    @Deprecated
    public void setMainColor(ColorUtil mainColor) {
        this.mainColor = mainColor;
    }

    /**
     * 主题色
     *
     * @param color 颜色值
     */
    public void setMainColor(int color) {
        // Sets only the int color. The deprecated ColorUtil overload sets mainColor instead, and
        // the two values are stored separately.
        this.color = color;
    }

    /**
     * 是否开启图片上传功能
     *
     * @return
     */
    public boolean isShowUploadPhoto() {
        return isShowUploadPhoto;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setShowUploadPhoto(boolean showUploadPhoto) {
        isShowUploadPhoto = showUploadPhoto;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order of the writes below is the wire format: uid, username, userBalance, nickNameId,
        // nickName, nickNameNote, productCode, vipLevel, mainColor, color, map, platform,
        // deviceName, sessionId, title, photo flag, iconUrl, channelCode, roleServerName,
        // rolebalance.
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.userBalance);
        dest.writeString(this.nickNameId);
        dest.writeString(this.nickName);
        dest.writeString(this.nickNameNote);
        dest.writeString(this.productCode);
        dest.writeString(this.vipLevel);
        // mainColor must be non-null here, or ordinal() throws.
        dest.writeInt(this.mainColor.ordinal());//转换成int序列化的方式序列化
        dest.writeInt(this.color);
        // Read back with readHashMap(null), which works because keys and values are Strings.
        dest.writeMap(this.appID_langMap);
        dest.writeString(this.platform);
        dest.writeString(this.deviceName);
        dest.writeString(this.sessionId);
        dest.writeString(this.title);
        // The boolean travels as "1" or "0". The reader treats any string other than "1" as false.
        dest.writeString(isShowUploadPhoto ? "1" : "0");
        dest.writeString(this.iconUrl);
        dest.writeString(this.channelCode);
        dest.writeString(this.roleServerName);
        dest.writeString(this.rolebalance);
    }

    /**
     * Process-wide shared instance, set by setBean and returned by getBean. It is separate from
     * the preferences copy, so neither updates the other.
     */
    public static CustomServiceBean myBean;

    public static void saveToSharedPreferences(Context context, CustomServiceBean customServiceBean) {
        // The file name must match the one used in getFromSharedPreferences.
        SharedPreferences sharedPreferences = context.getSharedPreferences("CustomServiceBean", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();//获取编辑器
        // These preference keys are the on-disk format. For example, userBalance is kept as
        // "roleBalance" and nickNameId as "roleId". Renaming a key makes values saved earlier
        // unreadable. rolebalance has its own key, apart from "roleBalance", and the language map
        // is kept as one JSON text.
        sharedPreferencesEditor.putString("uid", customServiceBean.getUid());
        sharedPreferencesEditor.putString("username", customServiceBean.getUsername());
        sharedPreferencesEditor.putString("roleBalance", customServiceBean.getUserBalance());
        sharedPreferencesEditor.putString("roleId", customServiceBean.getNickNameId());
        sharedPreferencesEditor.putString("roleName", customServiceBean.getNickName());
        sharedPreferencesEditor.putString("rolePartyName", customServiceBean.getNickNameNote());
        sharedPreferencesEditor.putString("productCode", customServiceBean.getProductCode());
        sharedPreferencesEditor.putString("vipLevel", customServiceBean.getVipLevel());
        sharedPreferencesEditor.putInt("mainColor", customServiceBean.getMainColor().ordinal());
        sharedPreferencesEditor.putInt("color", customServiceBean.getColor());
        sharedPreferencesEditor.putString("channelCode", customServiceBean.getChannelCode());
        sharedPreferencesEditor.putString("isShowUploadPhoto", customServiceBean.isShowUploadPhoto() ? "1" : "0");
        sharedPreferencesEditor.putString("iconUrl", customServiceBean.getIconUrl());
        sharedPreferencesEditor.putString("title", customServiceBean.getTitle());
        sharedPreferencesEditor.putString("platform", customServiceBean.getPlatform());
        sharedPreferencesEditor.putString("deviceName", customServiceBean.getDeviceName());
        sharedPreferencesEditor.putString("sessionId", customServiceBean.getSessionId());
        sharedPreferencesEditor.putString("roleServerName", customServiceBean.getRoleServerName());
        sharedPreferencesEditor.putString("rolebalance", customServiceBean.getRolebalance());
        // The map is stored as one JSON object text, such as {"en-us":"123"}, and parsed back into
        // a HashMap on load.
        sharedPreferencesEditor.putString("appID_langMap", JSON.toJSONString(customServiceBean.getAppID_langMap()));
        // commit writes synchronously and returns a success flag, which is not checked here.
        sharedPreferencesEditor.commit();//提交修改
    }

    public static CustomServiceBean getFromSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CustomServiceBean", Context.MODE_PRIVATE);
        // Starts from the field defaults, then each setter below overwrites a field with the
        // stored value or the given fallback.
        CustomServiceBean customServiceBean = new CustomServiceBean();
        if (sharedPreferences != null) {
            customServiceBean.setUid(sharedPreferences.getString("uid", "testuid"));
            customServiceBean.setUsername(sharedPreferences.getString("username", "default"));
            customServiceBean.setUserBalance(sharedPreferences.getString("roleBalance", "0"));
            customServiceBean.setNickNameId(sharedPreferences.getString("roleId", "1"));
            customServiceBean.setNickName(sharedPreferences.getString("roleName", "default"));
            customServiceBean.setNickNameNote(sharedPreferences.getString("rolePartyName", "default"));
            customServiceBean.setProductCode(sharedPreferences.getString("productCode", ""));
            customServiceBean.setVipLevel(sharedPreferences.getString("vipLevel", "0"));
            // The stored ordinal indexes ColorUtil.values(). The fallback 1 selects the constant
            // at index 1, and an ordinal outside the array throws ArrayIndexOutOfBoundsException.
            customServiceBean.setMainColor(ColorUtil.values()[sharedPreferences.getInt("mainColor", 1)]);
            // The fallback 0 differs from the field's initial color value.
            customServiceBean.setMainColor(sharedPreferences.getInt("color", 0));
            customServiceBean.setChannelCode(sharedPreferences.getString("channelCode", "1"));
            // A missing key defaults to "1", so photo upload is on unless "0" or another value was
            // saved.
            customServiceBean.setShowUploadPhoto("1".equals(sharedPreferences.getString("isShowUploadPhoto", "1")));
            customServiceBean.setIconUrl(sharedPreferences.getString("iconUrl", "default"));
            customServiceBean.setTitle(sharedPreferences.getString("title", "客服中心"));
            customServiceBean.setPlatform(sharedPreferences.getString("platform", "android"));
            // Java evaluates the fallback argument first, so CommonUtils.getDeviceName() runs on
            // every load even when a stored value exists.
            customServiceBean.setDeviceName(sharedPreferences.getString("deviceName", CommonUtils.getDeviceName()));
            // As with deviceName, ParamUtils.getSessionID() is called on every load, and its
            // result is used only when no "sessionId" key exists.
            customServiceBean.setSessionId(sharedPreferences.getString("sessionId", ParamUtils.getSessionID()));
            customServiceBean.setRoleServerName(sharedPreferences.getString("roleServerName", "default"));
            customServiceBean.setRolebalance(sharedPreferences.getString("rolebalance", "0"));
            // The "{}" fallback parses to an empty HashMap. The anonymous TypeReference keeps the
            // generic types for fastjson.
            customServiceBean.setAppID_langMap(JSON.parseObject(sharedPreferences.getString("appID_langMap", "{}"),
                    new TypeReference<HashMap<String, String>>() {
                    }));
        }
        return customServiceBean;
    }

    /**
     * Used by Android to rebuild beans from a Parcel. Each read must match the position of the
     * matching write in writeToParcel, or later fields shift into the wrong setters.
     */
    public static Parcelable.Creator<CustomServiceBean> CREATOR = new Creator<CustomServiceBean>() {//反序列化的时候用
        @Override
        public CustomServiceBean createFromParcel(Parcel source) {
            CustomServiceBean bean = new CustomServiceBean();
            bean.setUid(source.readString());
            bean.setUsername(source.readString());
            bean.setUserBalance(source.readString());
            bean.setNickNameId(source.readString());
            bean.setNickName(source.readString());
            bean.setNickNameNote(source.readString());
            bean.setProductCode(source.readString());
            bean.setVipLevel(source.readString());
            // The int read here is the ordinal written by writeToParcel. The next readInt is the
            // separate int color.
            bean.setMainColor(ColorUtil.values()[source.readInt()]);//反序列化int的值转换为枚举型
            bean.setMainColor(source.readInt());
            // A null class loader means the default loader is used. The unchecked cast relies on
            // the writer having put only String entries.
            bean.setAppID_langMap((Map<String, String>) source.readHashMap(null));
            bean.setPlatform(source.readString());
            bean.setDeviceName(source.readString());
            bean.setSessionId(source.readString());
            bean.setTitle(source.readString());
            // Only the exact string "1" restores true.
            bean.setShowUploadPhoto("1".equals(source.readString()));
            bean.setIconUrl(source.readString());
            bean.setChannelCode(source.readString());
            bean.setRoleServerName(source.readString());
            bean.setRolebalance(source.readString());
            return bean;
        }

        @Override
        public CustomServiceBean[] newArray(int size) {
            // Required by Parcelable.Creator for array unmarshalling. Elements start as null.
            return new CustomServiceBean[size];
        }
    };

    public static void setBean(CustomServiceBean bean) {
        // Stores the reference as given, so later changes to that bean are visible through
        // getBean.
        myBean = bean;
    }

    public static CustomServiceBean getBean(CustomServiceBean bean) {
        // The argument is not read. The result is myBean when set; otherwise a new default bean
        // that is not stored, so edits to it do not reach later calls.
        if (myBean != null) {
            return myBean;
        } else {
            return new CustomServiceBean();
        }

    }
}
