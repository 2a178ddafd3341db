/*
 * Collects a snapshot of device properties once and serves it through getters and setters.
 * getInstance stores the caller's context in a static field and builds the single instance on its
 * first call, and the constructor reads that field, so the context is always set before
 * construction. The device ID is first read from private shared preferences. Only when it is
 * absent is it computed as an uppercase MD5 hex digest of build fields, IMEI, Android ID and
 * serial, then saved so later launches reuse it. CPU type and total memory come from the first
 * line of files under /proc, while available memory, SIM state and screen metrics come from system
 * services.
 */
package com.qk.plugin.customservice.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {
    public static final String TAG = "qk.ad.sdk.di";
    /**
     * Single DeviceInfo
     */
    private static DeviceInfo deviceInfo = null;
    /**
     * Used by the constructor and by getWifiAddress; every getInstance call overwrites it, so it
     * holds the most recent caller's context.
     */
    private static Context ctx = null;

    private String DeviceID = "";// 设备唯一id
    private String DeviceName = "";// 硬件名/设备名
    private String OSName = "";// 操作系统名:Android
    private String OSVersion = "";// 操作系统版本
    private String OSLanguage = "";// 操作系统语言
    private String CountryCode = "";// 国家代码
    private String WifiMac = "";// wifi Mac地址
    private String mAndroidId = ""; //Android ID
    private String mCpuType = "";// cpu 类型
    private String mTotalMem = "";//系统总内存
    private String mAvailMem = "";//系统可用内存

    private boolean IsMobile;// sim卡是否就绪
    private int ScreenWidth;
    private int ScreenHeight;
    private float DPI;

    /**
     * Runs once, from getInstance, after ctx is set. Every value is captured here, so getters
     * return this construction-time snapshot (available memory included) unless a setter replaces
     * a value later.
     */
    private DeviceInfo() {
        // device id
        SharedPreferences settings = ctx.getSharedPreferences("qk_cs_sdk", Context.MODE_PRIVATE);
        // A stored ID takes precedence over a fresh computation, which keeps the ID stable across
        // launches even if the hashed inputs change later.
        DeviceID = settings.getString("qk_cs_sdk_device_id", "");
        if (TextUtils.isEmpty(DeviceID)) {
            // The ID is computed only when nothing was stored. commit writes synchronously, so the
            // value is on disk before construction continues.
            DeviceID = getDeviceUniqueId(ctx);
            setDeviceID(DeviceID);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("qk_cs_sdk_device_id", DeviceID);
            editor.commit();
        }
        // hardware
        DeviceName = android.os.Build.MODEL;
        // os
        OSName = "Android";
        // Stores the numeric API level, for example "28", not the release name.
        OSVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        OSLanguage = Locale.getDefault().getLanguage();
        // registration country code
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the SIM as reported by TelephonyManager; it can be empty when no SIM
        // is present.
        CountryCode = tm.getSimCountryIso();
        // wifi/wired general parameter
        WifiMac = getWifiAddress();
        //cpu type
        mCpuType = readCpuType();
        //total memory
        mTotalMem = getTotalMemory(ctx);
        //avail memory
        mAvailMem = getAvailMemory(ctx);
        // is mobile
        IsMobile = tm.getSimState() == TelephonyManager.SIM_STATE_READY;

        // screen
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        ScreenWidth = metrics.widthPixels;
        ScreenHeight = metrics.heightPixels;
        // density is a scale factor relative to 160 dpi, not dots per inch: a 480 dpi screen gives
        // 3.0.
        DPI = metrics.density; // 设备密度

    }

    /**
     * Only the first call triggers construction. Contexts passed later are stored in ctx but cause
     * no recomputation of the cached values.
     */
    public static DeviceInfo getInstance(Context context) {
        ctx = context;
        if (deviceInfo == null)
            deviceInfo = new DeviceInfo();

        return deviceInfo;
    }

    /**
     * 获得设备硬件唯一标识
     *
     * @param context
     * @return
     */
    private String getDeviceUniqueId(Context context) {
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without an MD5 implementation the method returns null instead of an ID.
            return null;
        }

        //BOARD
        String m_szDevIDShort = android.os.Build.BOARD
                //BRAND
                + android.os.Build.BRAND
                //CPU_ABI
                + android.os.Build.CPU_ABI
                //DEVICE
                + android.os.Build.DEVICE
                //DISPLAY
                + android.os.Build.DISPLAY
                //ID
                + android.os.Build.ID
                //MANUFACTURER
                + android.os.Build.MANUFACTURER;

        // IMEI or DeviceId
        String deviceId = getDeviceIMEI(context);

        // Android ID
        String androidId = getAndroidId(context);

        // SERIAL
        String serialnum = null;
        // Reads the serial through reflection on the hidden SystemProperties class, with "unknown"
        // as its default. Any failure leaves serialnum null, which becomes the literal "null" in
        // the hash input.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {

        }

        // Missing or empty parts are replaced by the literal "null", so the input always has the
        // same segments. A change in any build field, IMEI, Android ID or serial yields a
        // different ID.
        String uniqueId = m_szDevIDShort
                + (TextUtils.isEmpty(deviceId) ? "null" : deviceId)
                + (TextUtils.isEmpty(androidId) ? "null" : androidId)
                + (!TextUtils.isEmpty(serialnum) ? serialnum : "null");
        m.update(uniqueId.getBytes(), 0, uniqueId.length());

        // get md5 bytes
        byte p_md5Data[] = m.digest();

        // create a hex string
        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking turns the signed byte into 0..255. Values up to 0xF get a leading zero, so
            // 0x0A becomes "0a" rather than "a", and the 16 MD5 bytes always give 32 hex
            // characters.
            int b = (0xFF & p_md5Data[i]);

            if (b <= 0xF)
                m_szUniqueID += "0";

            // append number in hex format
            m_szUniqueID += Integer.toHexString(b);
        }
        // hex string to uppercase
        m_szUniqueID = m_szUniqueID.toUpperCase(Locale.ENGLISH);
        // Locale.ENGLISH keeps the uppercase mapping independent of the device locale.
        return m_szUniqueID;

    }

    /**
     * 获取wifi的Mac地址
     *
     * @return
     */
    private String getWifiAddress() {
        try {
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                String address = info.getMacAddress();
                if (TextUtils.isEmpty(address)) {
                    return "";
                }
                return address;
            }
        } catch (Exception e) {
        }
        // An empty string is returned when the service is missing, the address is empty, or any
        // exception occurs.
        return "";
    }

    /**
     * 读取cpu类型
     *
     * @return
     */
    public String readCpuType() {
        String filepath = "/proc/cpuinfo";
        String cpuModel = "";
        try {
            FileReader fr = new FileReader(filepath);
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line of /proc/cpuinfo is used. Its first two whitespace-separated
            // tokens are dropped: "Processor : AArch64 Processor rev 4" yields "AArch64 Processor
            // rev 4".
            String line = br.readLine();
            // 跳过前两个字段，取其余部分
            String[] strLine = line.split("\\s+");
            // A line with two or fewer tokens leaves cpuModel empty.
            for (int t = 2; t < strLine.length; t++) {
                cpuModel += strLine[t];
                if (t < strLine.length - 1) {
                    cpuModel += " ";
                }
            }
            br.close();
        } catch (IOException e) {
        }
        // Returns an empty string if the file cannot be opened or read.
        return cpuModel;
    }


    /**
     * 系统总内存(MB)
     * @param context
     * @return
     */
    private  String getTotalMemory(Context context) {
        long total = 0;
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            // Only the first line of /proc/meminfo is kept; it is expected to look like "MemTotal:
            // 3876544 kB".
            if ((line = br.readLine()) != null) {
                content = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            int begin = content.indexOf(':');
            int end = content.indexOf('k');
            // The text between ':' and the first 'k' is the size in kB. Integer division by 1024
            // gives whole MB: 3876544 / 1024 = 3785. Any failure, including a null content, leaves
            // the result at "0".
            content = content.substring(begin + 1, end).trim();
            total = Integer.parseInt(content)/1024;
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(total);
    }

    /**
     * 获取当前可用内存
     * @param context	上下文
     * @return	当前可用内存大小(MB)
     */
    public static String getAvailMemory (Context context) {
        long availMem = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes, so dividing by 1024*1024 gives whole MB: 2147483648 becomes
            // 2048. Any exception leaves "0".
            availMem = mi.availMem / (1024 * 1024);
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(availMem);
    }
    
    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getOSName() {
        return OSName;
    }

    public void setOSName(String oSName) {
        OSName = oSName;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }

    public String getOSLanguage() {
        return OSLanguage;
    }

    public void setOSLanguage(String oSLanguage) {
        OSLanguage = oSLanguage;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getWifiMac() {
        return WifiMac;
    }

    public void setWifiMac(String wifiMac) {
        WifiMac = wifiMac;
    }

    public String getCpuType() {
        return mCpuType;
    }

    public void setCpuType(String cpuType) {
        mCpuType = cpuType;
    }

    public String getTotalMem() {
        return mTotalMem;
    }

    public void setTotalmem(String totalMem) {
        mTotalMem = totalMem;
    }

    public String getAvailMem() {
        return mAvailMem;
    }

    public void setAvailMem(String availMem) {
        mAvailMem = availMem;
    }

    /**
     * Returns the SIM-ready flag as the string "1" or "0" rather than a boolean.
     */
    public String isIsMobile() {
        if (IsMobile) {
            return "1";
        } else {
            return "0";
        }
    }

    public void setIsMobile(boolean isMobile) {
        IsMobile = isMobile;
    }

    public int getScreenWidth() {
        return ScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        ScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return ScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        ScreenHeight = screenHeight;
    }

    public float getDPI() {
        return DPI;
    }

    public void setDPI(float dPI) {
        DPI = dPI;
    }

    /**
     * Prefers the live device ID from TelephonyManager and falls back to the value saved earlier.
     * Any non-empty result is written back, so a later empty live value can still be covered. An
     * exception, including one from the reflective call, returns "" without consulting the saved
     * value.
     */
    public String getDeviceIMEI(Context ctx) {
        String imei = "";
        try {
            SharedPreferences sp = ctx.getSharedPreferences("qk_cs_sdk", Context.MODE_PRIVATE);
            String savedImei = sp.getString("qk_cs_sdk_imei", "");

            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is looked up by reflection at runtime rather than called directly.
            Method method = manager.getClass().getMethod("getDeviceId");
            String imeiDevice = (String) method.invoke(manager);
            if (!TextUtils.isEmpty(imeiDevice)) {
                imei = imeiDevice;
            } else {
                if (!TextUtils.isEmpty(savedImei)) {
                    imei = savedImei;
                }

            }

            if (!TextUtils.isEmpty(imei)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("qk_cs_sdk_imei", imei);
                editor.commit();
            }
            Log.d(TAG, "qk imei:" + imei);
            return imei;
        } catch (Exception e) {

            return "";
        }
    }

    public String getAndroidId(Context ctx) {
        try {
            // The Android ID is cached in the instance field after the first non-empty read. If
            // any exception occurs, "" is returned and the cache is left unchanged.
            if (TextUtils.isEmpty(mAndroidId)) {
                mAndroidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return mAndroidId;
        } catch (Exception e) {

            return "";
        }

    }
}
