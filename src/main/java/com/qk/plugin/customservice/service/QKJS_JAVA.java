/*
 * Bridges a WebView page to native code. The page calls callAndroidFunction with a JSON string
 * holding an action name and optional "params" or "data" objects, and gets a string back. Most
 * actions are posted as EventCenter messages with an integer code on the default EventBus, for
 * subscribers elsewhere to handle. A few are answered directly: app version code, network type and
 * cache size. Download actions go to the system DownloadManager and save into a per-app folder
 * that names may not escape. Only "download" ids are kept in subFiles, so the receiver registered
 * in the constructor can report finished files back to the page until onDestroy unregisters it.
 */
package com.qk.plugin.customservice.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.utils.EventCenter;
import com.qk.plugin.customservice.utils.FileUtil;
import com.qk.plugin.customservice.utils.GBUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QKJS_JAVA {
    /**
     * Kept from the constructor; the completion notice is sent to the WebView returned by
     * QKCustomService.getInstance().getWebView(), not to this field.
     */
    private final WebView webview;
    private Context mContext;
    /** Each "download" in flight by its download id: its name and path, told to the page when it completes. */
    private final Map<Long, String[]> subFiles = new ConcurrentHashMap<>();
    /**
     * Created with the bridge so the same instance can be passed to both registerReceiver and
     * unregisterReceiver.
     */
    private final DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();

    /**
     * Registering here means every bridge must be paired with one onDestroy call; otherwise the
     * receiver stays registered on the context.
     */
    public QKJS_JAVA(Context context, WebView webView) {
        mContext = context;
        webview = webView;
        mContext.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** The page's WebView is dropped with this bridge: finished downloads are no longer heard. */
    public void onDestroy() {
        mContext.unregisterReceiver(downloadCompleteReceiver);
    }

    /**
     * Exposed to page script, which calls it with JSON such as {"action":"getVersion"}. The reply
     * is "1" for accepted, "0" for a parse or handling failure, or a value for the query actions.
     */
    @JavascriptInterface
    public String callAndroidFunction(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            String action = obj.optString("action");
            Log.e("qk.cs", "action is: " + action);
            Log.e("qk.cs", "params is: " + json);
            // optJSONObject yields null when the key is absent, so actions that read params or
            // data throw NullPointerException without them; the outer catch turns that into "0".
            JSONObject params = obj.optJSONObject("params");
            JSONObject data = obj.optJSONObject("data");

            // optString gives "" for a missing action, which falls through to default and still
            // returns "1".
            switch (action) {
                case "copyText":
                    // Unlike the other forwarded actions, this one passes the whole request
                    // object, so subscribers see action, params and data together.
                    EventBus.getDefault().post(new EventCenter(obj, 168));
                    return "1";
                case "clearWebViewCache":
                // Both action names share one handler and event code.
                case "clearCache":
                    EventBus.getDefault().post(new EventCenter(params, 169));
                    return "1";
                case "showNotification":
                    EventBus.getDefault().post(new EventCenter(params, 170));
                    return "1";
                case "getVersion":
                    return getLocalVersion(mContext);
                case "download":
                    String url = params.optString("url");
                    String name = params.optString("name");
                    // A failed enqueue, including a name rejected by getDownloadPath, answers "0".
                    // Success breaks out and returns "1" after the switch; completion is reported
                    // later through the receiver.
                    if (!downLoadSubFile(mContext, url, name))
                        return "0";
                    break;
                // Unlike "download", the id is not tracked, so the page gets no completion notice
                // for this action.
                case "downloadFile":
                    String fileUrl = data.optString("url");
                    String mimetype = data.optString("MimeType");
                    String title = data.optString("Title");
                    String description = data.optString("Description");
                    if (!downLoadFile(mContext, fileUrl, mimetype, title, description))
                        return "0";
                    break;
                case "QQ_joinGroup":
                    String key = data.optString("key");
                    joinQQGroup(mContext, key);
                    return "1";
                case "showSoftInput":
                    EventBus.getDefault().post(new EventCenter("", 164));
                    return "1";
                case "hideSoftInput":
                    EventBus.getDefault().post(new EventCenter("", 165));
                    return "1";
                case "pageLoaded":
                    EventBus.getDefault().post(new EventCenter("", 161));
                    return "1";
                case "getWebViewCacheSize":
                    // The size is computed twice, once for the log and once for the reply, and is
                    // turned into text by concatenation. Any exception answers "0".
                    try {
                        GBUtils.getInstance();
                        Log.e("gamebox", "cacheSize" + GBUtils.getTotalCacheSize(mContext));
                        GBUtils.getInstance();
                        return GBUtils.getTotalCacheSize(mContext) + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "0";
                    }
                case "callCamera":
                    EventBus.getDefault().post(new EventCenter(params, 162));
                    return "1";
                case "selectImage":
                    EventBus.getDefault().post(new EventCenter(params, 175));
                    return "1";
                case "setActionBarColor":
                    EventBus.getDefault().post(new EventCenter(params, 166));
                    return "1";
                case "setNavigationBarColor":
                    EventBus.getDefault().post(new EventCenter("", 167));
                    return "1";
                case "closeService":
                    EventBus.getDefault().post(new EventCenter("", 174));
                    return "1";
                case "getNetType":
                    // Replies with the numeric code from getNetWorkStatus as text, e.g. "5" on
                    // Wi-Fi.
                    return Integer.toString(getNetWorkStatus(mContext));
                case "pushMessage":
                    EventBus.getDefault().post(new EventCenter(data, 171));
                    // Posts a second event with the same code that "showFloatPoint" uses, here
                    // always carrying true.
                    EventBus.getDefault().post(new EventCenter(true, 178));
                    return "1";
                case "showFloat":
                    EventBus.getDefault().post(new EventCenter(data, 176));
                    return "1";
                case "hideFloat":
                    EventBus.getDefault().post(new EventCenter("", 177));
                    return "1";
                case "showFloatPoint":
                    boolean show = data.optBoolean("show");
                    EventBus.getDefault().post(new EventCenter(show, 178));
                    return "1";
                case "openUrl":
                    String openUrl = data.optString("url");
                    EventBus.getDefault().post(new EventCenter(openUrl, 180));
                    return "1";
                case "qrcode":
                    EventBus.getDefault().post(new EventCenter("", 181));
                    return "1";
                case "setBottomViewColor":
                    EventBus.getDefault().post(new EventCenter(data.toString(), 183));
                    return "1";
                case "playSound":
                    String sound = data.toString();
                    EventBus.getDefault().post(new EventCenter(sound, 184));
                    return "1";
                case "showWaitPage":
                    EventBus.getDefault().post(new EventCenter("", 185));
                    return "1";
                case "setMedia":
                    EventBus.getDefault().post(new EventCenter(data.toString(), 186));
                    return "1";
                default:
                    // Unknown actions are not treated as errors and answer "1".
                    return "1";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        // Reached only by the two download cases after a successful enqueue.
        return "1";
    }

    /**
     * Returns false without starting anything when the package check fails, and also when no
     * activity accepts the intent.
     */
    public boolean joinQQGroup(Context context, String key) {
        if (checkApkExist(context, "com.tencent.mobileqq")) {
            Intent intent = new Intent();
            // The key is appended to the URL as is, without further encoding.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty names are rejected before querying the package manager. Any name it does
        // not know throws NameNotFoundException, which maps to false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Gives the versionCode of this app's own package as a decimal string.
     */
    public String getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stays "0" if the package lookup fails.
        return Integer.toString(localVersion);
    }


    /**
     * 判断网络类型
     */
    public int getNetWorkStatus(Context context) {
        // Result codes: 0 when there is no connected network or the type is neither Wi-Fi nor
        // mobile, 5 for Wi-Fi, and for mobile the value from getNetWorkClass.
        int netWorkType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                netWorkType = 5;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                netWorkType = getNetWorkClass(context);
            }
        }
        return netWorkType;
    }

    public int getNetWorkClass(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only three radio types get their own codes (iDEN 2, HSPAP 3, LTE 4); every other type,
        // including unknown, falls to 6.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
        }
        return 6;
    }

    /***
     * 下载文件
     */
    private boolean downLoadSubFile(Context context, String url, String subPath) {
        // subPath is both the saved file name and the notification title. Any failure, including
        // the IllegalArgumentException from getDownloadPath, returns false.
        try {
            Uri uri = Uri.parse(url);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            Uri path = getDownloadPath(context, subPath);
            Log.e("path", path.toString());
            request.setDestinationUri(path);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setShowRunningNotification(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(subPath);
            request.setDescription("下载中");
            // For a name without a dot the whole name is used as the extension, so the MIME type
            // may be null.
            String mimetype = getMIMEType(subPath);
            request.setMimeType(mimetype);
            // The id from enqueue maps to {name, destination URI}, which DownloadCompleteReceiver
            // removes and sends to the page.
            subFiles.put(downloadManager.enqueue(request), new String[]{subPath, path.toString()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean downLoadFile(Context context, String url, String mimetype, String title, String description) {
        try {
            String subPath = url.substring(url.lastIndexOf("/") + 1);
            Uri uri = Uri.parse(url);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            Uri path = getDownloadPath(context, subPath);
            Log.e("path", path.toString());
            request.setDestinationUri(path);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setShowRunningNotification(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(title);
            request.setDescription(description);
            request.setMimeType(mimetype);
            downloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 安装apk
     */
    private void installAPK(Uri apk, Context context, String name) {
        // Before Android M the archive is viewed straight from its URI. setDataAndType sets both
        // values after setType and setData, which clear each other.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(apk);
            intent.setDataAndType(apk, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The name is appended to the storage root with no separator added, so it must begin
            // with one, e.g. "/x.apk". The resolved path is only logged; the file opens only if it
            // exists.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + name);
            String fileAbsolutePath = FileUtil.getFilePathFromURI(context, apk);
            Log.e("fileAbsolutePath", fileAbsolutePath);
            if (file.exists()) {
                openFile(file, context);
            }
        }
    }

    public void openFile(File file, Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context. A missing handler is caught and
        // only printed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    public String getMIMEType(File file) {
        String fileName = file.getName();
        // The text after the last dot, lowercased: "Game.APK" gives "apk". With no dot,
        // lastIndexOf returns -1 and the whole name is used.
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    public String getMIMEType(String file) {
        // Same extension rule as the File overload, applied to a plain name or path string.
        String end = file.substring(file.lastIndexOf(".") + 1, file.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    private Uri getDownloadPath(Context context, String subPath) {
        File pathFile = null;
        // With external storage mounted, files go to the app's external Downloads directory under
        // a "quick_<app label>" folder. Otherwise they go straight into the internal files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            pathFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString(), getAppName(context));
        } else {
            pathFile = context.getApplicationContext().getFilesDir();
        }
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File saveFile = new File(pathFile, subPath);
        // Rejects names that resolve outside the folder, such as "../x.apk", by throwing; download
        // callers catch this and return false.
        if (!isInsideDir(pathFile, saveFile)) {
            throw new IllegalArgumentException("Invalid file name: " + subPath);
        }
        return Uri.fromFile(saveFile);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops a sibling sharing the prefix from passing: folder
            // "/d/quick_a" must not accept "/d/quick_ab/f". An IOException while resolving counts
            // as outside.
            return target.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        public DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast to Activity in the notice below requires the receiving context to be an
            // Activity.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.e("qk.cs", "download sucess： " + downId);
                Uri uri = downloadManager.getUriForDownloadedFile(downId);
                // The entry is removed even when the URI lookup fails, so each id is reported at
                // most once. Downloads not started by "download" have no entry and are ignored.
                String[] subFile = subFiles.remove(downId);
                if (uri != null && subFile != null) {
                    //通知网页
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "download");
                        jsonObject.put("rate", "100");
                        jsonObject.put("filename", subFile[0]);
                        jsonObject.put("status", "1");
                        jsonObject.put("path", subFile[1]);
                        GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), (Activity) context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String getAppName(Context context) {
        try {
            // Uses the app's display label, so the folder name follows the label.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appName = applicationInfo.loadLabel(context.getPackageManager()) + "";
            return "quick_" + appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback folder name used when the label lookup throws.
        return "quick_service";
    }
}
