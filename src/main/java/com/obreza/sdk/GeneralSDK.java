/*
 * Handles the game-independent native duties: a full-screen launch overlay, forwarding of
 * lifecycle and back-key events, and handlers for share, restart and store or web jumps. onSDKAdd
 * registers five handlers on EventDispatcher, and onSDKRemove unregisters the same pairs. The
 * overlay is shown from onSDKPrivacyCheck or onActivityCreate. Two shared flags track whether a
 * timer has fired and whether native code has sent LOAD_COMPLETE, and whichever of those comes
 * last starts the fade-out. A store jump falls back from the app-store URL to a web URL, then to a
 * URL fetched over HTTP, then to a dialog.
 */
package com.obreza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;

/*
 * 游戏无关SDK
 */
public class GeneralSDK extends BaseThirdSDK {

    /**
     * Log tag for every Log call here, including those inside the asynchronous OkHttp callbacks.
     */
    private static String TAG = "GeneralSDK";

    /**
     * Set once the auto-close timer fires and read together with isLoadComplete to decide which
     * path closes the overlay; once either flag is true, onActivityCreate stops showing a new
     * overlay.
     */
    private Boolean isAutoCloseTrigger = false;
    /**
     * Set on the first LOAD_COMPLETE event and never cleared in this class, so later load events
     * skip the close logic.
     */
    private Boolean isLoadComplete = false;

    /**
     * Minimum overlay time in milliseconds, passed to Handler.postDelayed: with 2000 the overlay
     * stays at least two seconds even if loading finishes sooner.
     */
    private Integer autoCloseLaunchTime = 2000;

    /**
     * Alpha animation lengths in milliseconds, one for the splash image fade-in and one for the
     * whole overlay fade-out.
     */
    private Integer launchViewFadeInTime = 200;
    private Integer launchViewFadeOutTime = 200;

    /**
     * Jump targets read by onOpenAppStoreOrAppURL in this order; they start empty, and an empty or
     * null value makes that step be skipped.
     */
    public static String APPSTORE_JUMP_URL = new String();
    public static String WEB_JUMP_URL = new String();
    public static String WEB_DOWNLOAD_URL = new String();
    /**
     * Optional resource name and type for a channel splash image; while the name is empty,
     * showLaunchLayout uses the launch_icon drawable.
     */
    private String channelSplashImageType = new String();
    private String channelSplashImageName = new String();

    /**
     * Current overlay root, or null when none is shown or a fade-out has begun; onActivityCreate
     * checks it to avoid stacking a second overlay.
     */
    private View launchView = null;

    /**
     * Subscribes the handlers so native events reach this object; JUMP_TO_UPDATE and
     * OPEN_STORE_OR_APP_URL share one handler.
     */
    @Override
    public void onSDKAdd(boolean isInit) {
        super.onSDKAdd(isInit);

        EventDispatcher.getInstance().on(NativeEvent.LOAD_COMPLETE.toString(), this::onNativeLoadComplete);
        EventDispatcher.getInstance().on(NativeEvent.SHARE_CONTENT.toString(), this::onNativeShareContent);
        EventDispatcher.getInstance().on(NativeEvent.JUMP_TO_UPDATE.toString(), this::onOpenAppStoreOrAppURL);
        EventDispatcher.getInstance().on(NativeEvent.RESTART_APPLICATION.toString(), this::onRestartApplication);
        EventDispatcher.getInstance().on(NativeEvent.OPEN_STORE_OR_APP_URL.toString(), this::onOpenAppStoreOrAppURL);
    }

    /**
     * Unsubscribes the same event and handler pairs as onSDKAdd, so both lists must change
     * together when an event is added.
     */
    @Override
    public void onSDKRemove(boolean isRemove) {
        super.onSDKRemove(isRemove);

        EventDispatcher.getInstance().off(NativeEvent.LOAD_COMPLETE.toString(), this::onNativeLoadComplete);
        EventDispatcher.getInstance().off(NativeEvent.SHARE_CONTENT.toString(), this::onNativeShareContent);
        EventDispatcher.getInstance().off(NativeEvent.JUMP_TO_UPDATE.toString(), this::onOpenAppStoreOrAppURL);
        EventDispatcher.getInstance().off(NativeEvent.RESTART_APPLICATION.toString(), this::onRestartApplication);
        EventDispatcher.getInstance().off(NativeEvent.OPEN_STORE_OR_APP_URL.toString(), this::onOpenAppStoreOrAppURL);
    }

    /**
     * Shows the overlay and starts its timer as soon as the privacy step runs, without checking
     * launchView first.
     */
    @Override
    public void onSDKPrivacyCheck(Activity activity) {
        super.onSDKPrivacyCheck(activity);

        // 进度条相关
        showLaunchLayout();
        autoCloseLaunchLayout();
    }

    /**
     * Shows the overlay only when none exists and neither the timer nor the load has happened yet.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        if (launchView == null) {
            if (!isAutoCloseTrigger && !isLoadComplete) {
                showLaunchLayout();
                autoCloseLaunchLayout();
            }
        }
    }

    /**
     * Each pause is reported to native code as a background event, with no payload.
     */
    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);

        // 退后台事件
        EventDispatcher.sendEventToNative(NativeEvent.ON_ENTER_BACK.toString());
    }

    /**
     * Each resume is reported to native code as a foreground event, with no payload.
     */
    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);

        // 返回前台事件
        EventDispatcher.sendEventToNative(NativeEvent.ON_ENTER_FRONT.toString());
    }

    /**
     * Back-key events never reach the base class handler, and false is returned for both halves;
     * only the key-up half is forwarded, so one press sends ON_CLICK_BACK once.
     */
    @Override
    public boolean onActivityDispatchKeyEvent(Activity activity, KeyEvent event) {
        // 拦截 back 按钮和事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                EventDispatcher.sendEventToNative(NativeEvent.ON_CLICK_BACK.toString());
            }
            return false;
        }
        return super.onActivityDispatchKeyEvent(activity, event);
    }

    @Override
    protected void onRequestPermissionFailed(Activity activity, String[] unAuthorizePermissions) {
        super.onRequestPermissionFailed(activity, unAuthorizePermissions);
    }

    /**
     * Explains the missing permission in a dialog; both buttons finish the activity, and the
     * positive one first opens the system app-details screen so the user can grant the permission
     * there.
     */
    @Override
    protected void onRequestPermissionShouldShow(Activity activity, String permission) {

        // 引导用户前往设置页手动授予权限
        new AlertDialog.Builder(this.activity)
                .setTitle("权限设置")
                .setMessage("应用缺乏必要的权限，是否前往手动授予该权限？")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package-scheme Uri carrying this app's package name selects its entry
                        // on the settings screen.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).create().show();
    }

    /**
     * Adds a black full-screen RelativeLayout over the content view and stores it in launchView,
     * then fills it with the splash image, center-cropped, with a fade-in.
     */
    protected void showLaunchLayout() {

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        activity.addContentView(layout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        launchView = layout;

        // 先读取 App 自己的默认启动图
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no drawable named launch_icon exists.
        int iconId = resources.getIdentifier("launch_icon", "drawable", activity.getPackageName());

        // 加载指定的启动图
        if (!channelSplashImageName.isEmpty()) {
            int channelIconId = resources.getIdentifier(channelSplashImageName, channelSplashImageType, activity.getPackageName());
            // A channel image that can't be found keeps the default: an unknown name gives
            // channelIconId 0, so iconId stays the launch_icon id.
            iconId = (channelIconId == 0) ? iconId : channelIconId;
        }

        Drawable drawable = ContextCompat.getDrawable(activity, iconId);

        ImageView iconView = new ImageView(activity);
        iconView.setImageDrawable(drawable);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(iconView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // 淡入动画
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(launchViewFadeInTime);
        // setFillAfter keeps the final alpha of 1 after the animation ends instead of snapping
        // back.
        animation.setFillAfter(true);
        iconView.startAnimation(animation);
    }

    /**
     * Fades out and detaches the overlay; a second call does nothing because launchView is cleared
     * before the animation starts.
     */
    protected void closeLaunchLayout() {

        if (launchView == null) return;

        // Local copy for the listener, since the field is nulled on the next line.
        final View launchViewSelf = launchView;
        launchView = null;

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(launchViewFadeOutTime);
        // Holds alpha at 0 until the end callback removes the view, so the overlay does not flash
        // back to full opacity.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (launchViewSelf != null) {
                    // Removes the overlay from the parent that addContentView placed it under,
                    // once the fade has finished.
                    ViewGroup parentView = (ViewGroup) launchViewSelf.getParent();
                    parentView.removeView(launchViewSelf);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复
            }
        });
        launchViewSelf.startAnimation(animation);
    }

    /**
     * Starts the minimum-display timer; the Handler is bound to the calling thread's Looper, and
     * the body is posted to the UI thread, where both flags are read and written.
     */
    protected void autoCloseLaunchLayout() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: if LOAD_COMPLETE arrived at 1500 ms, isLoadComplete is already
                        // true at 2000 ms and the overlay closes here; if it arrives at 3000 ms,
                        // this only sets the flag and onNativeLoadComplete closes it.
                        isAutoCloseTrigger = true;

                        if (isLoadComplete == true) {
                            closeLaunchLayout();
                        }
                    }
                });
            }
        }, autoCloseLaunchTime);
    }

    /**
     * The first call records the load and closes the overlay only if the timer has already fired;
     * repeat calls skip that but still call loadSceneComplete. Always returns 0.
     */
    protected Integer onNativeLoadComplete(JSONObject params) {
        if (isLoadComplete == false) {

            isLoadComplete = true;

            // 如果自动关闭的定时器已经触发
            if (isAutoCloseTrigger == true) {
                closeLaunchLayout();
            }
        }

        EventDispatcher.getInstance().loadSceneComplete();

        return 0;
    }

    /**
     * Relaunches the app: takes the package's launch intent, finishes every activity in the task
     * affinity, starts the new one, then ends the process with System.exit(0), so the return is
     * never reached.
     */
    protected Integer onRestartApplication(JSONObject params) {

        Activity context = (Activity) Cocos2dxActivity.getContext();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(Cocos2dxHelper.getPackageName());
        // NEW_TASK with CLEAR_TOP starts the launch activity in a new task and clears any instance
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.finishAffinity();
        // startActivity is issued before System.exit so the launch request is already sent when
        // the process ends.
        context.startActivity(intent);
        System.exit(0);
        return 0;
    }

    /**
     * Offers the params' content value as plain text to any app that handles ACTION_SEND; if none
     * resolves, nothing happens. Always returns 0.
     */
    protected Integer onNativeShareContent(JSONObject params) {
        String content = params.getString("content");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(shareIntent);
        }

        return 0;
    }

    /**
     * isStoreOpened becomes false when APPSTORE_JUMP_URL is empty or starting it throws, which
     * moves on to WEB_JUMP_URL, then WEB_DOWNLOAD_URL, then a dialog; with all three empty, only
     * the dialog shows. Always returns 0.
     */
    protected Integer onOpenAppStoreOrAppURL(JSONObject params) {

        boolean isStoreOpened = true;
        if (!TextUtils.isEmpty(APPSTORE_JUMP_URL)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(APPSTORE_JUMP_URL));
                activity.startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as no app handling the URI, is logged and treated as not
                // opened.
                isStoreOpened = false;
                Log.e(TAG, String.format("openAppStore failed, url:%s, error message: %s", APPSTORE_JUMP_URL, e.getMessage()));
            }
        } else {
            isStoreOpened = false;
        }

        if (!isStoreOpened) {
            // 先打开 WebJump URL，应用信息为空
            if (!TextUtils.isEmpty(WEB_JUMP_URL)) {
                openURL(WEB_JUMP_URL);
            } else if (!TextUtils.isEmpty(WEB_DOWNLOAD_URL)) {
                // 如果不存在打开 Web 网站的信息，再次请求获取下载地址信息
                downloadApplicationDescribeInfo(WEB_DOWNLOAD_URL);
            } else {
                openTips("提示", "当前未配置任何跳转参数", "确定");
            }
        }
        return 0;
    }

    /**
     * Opens url with ACTION_VIEW in a new task; on any exception it logs and shows a dialog
     * containing the url so the user can open it by hand.
     */
    protected void openURL(String url) {
        // 打开指定地址，失败时提示手动打开
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, String.format("openURL failed, url:%s, error message: %s", url, e.getMessage()));
            openTips("提示", "跳转应用整包地址失败,请手动打开!" + url, "确定");
        }
    }


    /**
     * Fetches url asynchronously with OkHttp, following HTTP and HTTPS redirects, and hands the
     * whole response body to openURL as the installer address; every failure path shows the same
     * retry dialog.
     */
    protected void downloadApplicationDescribeInfo(String url) {
        try {
            // Final local so the OkHttp callbacks, which run off the UI thread, can post back to
            // this activity.
            final Activity context = activity;

            OkHttpClient client = new OkHttpClient();

            client = client.newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Call call = client.newCall(request);
            if (call == null) {
                Log.e(TAG, "create Download request failed: " + url);
                return;
            }

            Log.d(TAG, "create Download request success: " + url);

            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "download onFailure: " + e.getMessage());

                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            openTips("提示", "下载应用整包信息失败,请重试!", "确定");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        // body().string() reads the whole body and closes it; the text is used as
                        // the URL exactly as received, with no trimming.
                        final String installerURL = response.body().string();
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                openURL(installerURL);
                            }
                        });
                    } else {
                        Log.e(TAG, "downloadApplicationInstallerInfo: " + response);
                        // Non-success responses close the body here, since it is never read.
                        response.body().close();
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                openTips("提示", "下载应用整包信息失败,请重试!", "确定");
                            }
                        });
                    }
                }
            });

        }
        catch (Exception e) {
            // Reached when building or enqueueing the request throws, for example when
            // Request.Builder.url rejects a malformed url.
            Log.e(TAG, "download installer info catch exception:" + e.getMessage());
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    openTips("提示", "下载应用整包信息失败,请重试!", "确定");
                }
            });
        }

    }

    /**
     * One-button dialog whose click only logs; setCancelable(false) stops back or an outside tap
     * from dismissing it. Dialogs need the UI thread, which is why the async paths go through
     * runOnUiThread.
     */
    public void openTips(String title, String message, String buttonName) {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d(TAG, "onClick: ok");
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
