/*
 * Hosts the shared chat WebView full screen and links it to native features. Requests arrive as
 * EventBus messages tagged with numeric result codes, and replies go back to the page through
 * GBUtils.callJsFunc as a JSON object with an action name and optional params. onCreate moves the
 * WebView held by QKCustomService into this layout and shows a loading overlay until a code 161
 * message sets the static isLoaded flag. It also arms a 30-second handler message that shows the
 * error page if that flag is still false. Picked media travel from the picture selector through
 * onActivityResult, a code 179 event and onMsg: images become base64 for the page, and videos go
 * through testComp and upLoadFile to the api taken from a code 175 message. The EventBus
 * registration, network receiver and pending handler message set up in onCreate are released in
 * onDestroy.
 */
package com.qk.plugin.customservice.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanmefen.glide.Glide;
import com.lanmefen.glide.request.FutureTarget;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.ResultWrapper;
import com.qk.plugin.customservice.customview.ScrollWebView;
import com.qk.plugin.customservice.utils.ClassUtil;
import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.DpUtil;
import com.qk.plugin.customservice.utils.EventCenter;
import com.qk.plugin.customservice.utils.GBUtils;
import com.qk.plugin.customservice.utils.MD5Utils;
import com.qk.plugin.customservice.utils.PermissionUtils;
import com.luck.picture.lib.LuckResourceUtil;
import com.qk.plugin.customservice.utils.SoftKeyBoardListener;
import com.qk.plugin.customservice.utils.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as click listener for the close and reconnect views, and implements the WebView scroll
 * listener with empty bodies.
 */
public class ChatActivity extends Activity implements View.OnClickListener, ScrollWebView.OnScrollChangeListener {

    private String TAG = getClass().getSimpleName();

    private LinearLayout webViewContainer;
    /**
     * Static, so it outlives any one activity: a ChatActivity opened after a code 161 message
     * starts with true, and loadContent then skips showing the loading overlay. reload is the only
     * shown path that sets it back to false.
     */
    private static boolean isLoaded = false;
    public int inputh = 0;

    private int curColorId;
    private ImageView qkLoadMore;
    private RelativeLayout loadPage;
    private ImageView qkimageClose;
    private RelativeLayout qkcloseContainer;
    private RelativeLayout errorPage;
    private ImageView noSignalImage;
    private TextView tvReconnect;
    /**
     * Encoder bitrates in bits per second, rising across nine levels that getEncodingBitrateLevel
     * indexes 0 to 8. testComp starts at index 5 (2000000) and steps down one level per pass to
     * index 0 (500000).
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500000,
            800000,
            1000000,
            1200000,
            1600000,
            2000000,
            2500000,
            4000000,
            8000000,
    };
    /**
     * Fetched once in onCreate; codes 164 and 165 use it to show or hide the keyboard for the
     * WebView.
     */
    private InputMethodManager mInputManager;
    /**
     * Created and registered near the end of onCreate and unregistered in onDestroy. Android
     * throws when unregistering a receiver that was never registered, so the two calls must stay
     * paired.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private boolean firstShowKeyboard = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("ChatActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registered before loadContent starts the page, so a code 161 or other message posted
        // while the page loads reaches this activity. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout, and every view id in initViews, is looked up by resource name at runtime
        // through LuckResourceUtil.
        setContentView(LuckResourceUtil.getLayoutId(this, "qk_cs_activity_chat"));
        // Must run before the layout params below and before loadContent, because both use the
        // view fields it fills.
        initViews();
        reSetStatusBar();

        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by screen density. At density 3.0 the close container
        // is 180 by 135 px, and the close icon below is 54 px square with a 48 px left margin.
        RelativeLayout.LayoutParams closeContainerParams = new RelativeLayout.LayoutParams((int) (60 * density), (int) (45 * density));
        // The top margin pushes the close button below the status bar, which reSetStatusBar lets
        // the content draw behind.
        closeContainerParams.topMargin = (int) (DpUtil.getStatusBarHeight(this) * density);
        qkcloseContainer.setLayoutParams(closeContainerParams);
        RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams((int) (18 * density), (int) (18 * density));
        closeImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeImageParams.leftMargin = (int) (16 * density);
        qkimageClose.setLayoutParams(closeImageParams);
        qkimageClose.setImageResource(LuckResourceUtil.getDrawableId(this, "qk_image_close"));
        // The loading indicator image is found by drawable name and loaded through Glide with the
        // application context.
        Glide.with(getApplication()).load(LuckResourceUtil.getDrawableId(this, "qk_load_more")).into(qkLoadMore);
        // Runs after initViews, because it uses errorPage, loadPage and qkcloseContainer.
        loadContent();

        // The notification state and language are only logged; nothing below depends on them.
        boolean notificationEnabled = PermissionUtils.isNotificationEnabled(this);
        Log.e(TAG, "notificationEnabled " + notificationEnabled);
        // Reports keyboard height changes to the page through onSoftKeyBoardChangeListener.
        SoftKeyBoardListener.setListener(this, onSoftKeyBoardChangeListener);
        String localLang = CommonUtils.getLocalLang(this);
        Log.e(TAG, "localLang " + localLang);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // From here on, every connectivity change is sent to the page as an action by
        // NetworkChangeReceiver.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(TAG, "onConfigurationChanged ");
    }

    /**
     * Sets which overlays are visible and starts the page if QKCustomService reports it is not
     * loaded yet. It is called from onCreate and from reload.
     */
    public void loadContent() {
        // Only chooses whether the error page is visible; the page is still loaded below even
        // without a network.
        if (CommonUtils.isNetworkAvailable(this)) {
            errorPage.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
            errorPage.setVisibility(View.VISIBLE);
        }
        Log.e(TAG, "isLoaded " + isLoaded);
        // Shows the loading overlay while the static isLoaded flag says no code 161 has arrived
        // yet.
        if (!isLoaded) {
            loadPage.setVisibility(View.VISIBLE);
        }

        Log.e("Chat URL", QKCustomService.URL);
        Log.e("Chat URL isLoad ", " " + QKCustomService.getInstance().isLoad);
        // When the shared WebView has not loaded yet, its URL is loaded and the overlay and close
        // button are shown, so the user can leave while waiting. Otherwise both are hidden, and
        // the WebView that initViews attached shows its page at once.
        if (!QKCustomService.getInstance().isLoad) {
            QKCustomService.getInstance().getWebView().loadUrl(QKCustomService.URL);
            loadPage.setVisibility(View.VISIBLE);
            qkcloseContainer.setVisibility(View.VISIBLE);
        } else {
            loadPage.setVisibility(View.GONE);
            qkcloseContainer.setVisibility(View.GONE);
        }
        // Clears any earlier timeout before arming a new one, so repeated reloads leave exactly
        // one pending message. Thirty seconds later handleMessage shows the error page unless
        // isLoaded has become true.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 30000L);
    }

    /**
     * Tells the page when the soft keyboard opens or closes, so it can move its input area.
     */
    SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int height) {
            Log.e("keyBoardShow", "" + height);
            JSONObject object = new JSONObject();
            try {
                JSONObject params = new JSONObject();
                DisplayMetrics displayMetrics = DpUtil.getDisplayMetrics(ChatActivity.this);
                object.put("action", "setInputArea");

                // Converts the reported pixel height to dp for the page. For example, 840 px at
                // density 3.0 is sent as 280.
                params.put("height", (int) (height / displayMetrics.density));
                object.put("params", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "keyBoardShow " + object.toString());
            // Sends {"action":"setInputArea","params":{"height":...}} to the page. If building the
            // JSON fails, the stack trace is printed and the partly built object is sent anyway.
            GBUtils.callJsFunc(object, QKCustomService.getInstance().getWebView(), ChatActivity.this);

        }

        @Override
        public void keyBoardHide(int height) {
            Log.e("keyBoardHide", "" + height);
            JSONObject object = new JSONObject();
            try {
                // The hide action carries no params; the height passed in is only logged.
                object.put("action", "keyboardHide");
            } catch (Exception e) {
                e.printStackTrace();
            }
            GBUtils.callJsFunc(object, QKCustomService.getInstance().getWebView(), ChatActivity.this);


        }
    };

    /**
     * Lets the page draw edge to edge under a transparent status bar with dark icons, and gives
     * the navigation bar a fixed light grey. It clears FLAG_FULLSCREEN first so the status bar is
     * visible at all.
     */
    public void reSetStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN puts content under the status bar, and LIGHT_STATUS_BAR switches its
        // icons to dark so they stay visible on a light page.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colours set next to take effect,
        // and FLAG_TRANSLUCENT_STATUS is cleared because it would override the transparent colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.parseColor("#EFEFF4"));
        window.setStatusBarColor(Color.TRANSPARENT);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On Android P and later, the window may also extend into a display cutout on the short
        // screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);

        }
    }

    /**
     * Finds the overlay views by name, sizes the no-signal image from the screen size, and moves
     * the shared WebView into this activity's container.
     */
    private void initViews() {
        qkLoadMore = findViewById(LuckResourceUtil.getID(this, "img_load_more"));
        loadPage = findViewById(LuckResourceUtil.getID(this, "load_page"));
        qkimageClose = findViewById(LuckResourceUtil.getID(this, "image_close"));
        qkcloseContainer = findViewById(LuckResourceUtil.getID(this, "close_container"));
        errorPage = findViewById(LuckResourceUtil.getID(this, "error_page"));
        noSignalImage = findViewById(LuckResourceUtil.getID(this, "no_single"));
        tvReconnect = findViewById(LuckResourceUtil.getID(this, "tv_reconnect"));
        qkcloseContainer.setOnClickListener(this);
        tvReconnect.setOnClickListener(this);
        int screenWidth = DpUtil.getScreenWidth(this);
        int screenHeight = DpUtil.getScreenHeight1(this);
        // The image is a square of screen width / 2.5, centred, with a top margin of one sixth of
        // the screen height. A 1080 by 2340 px screen gives a 432 px square placed 390 px down.
        RelativeLayout.LayoutParams noSignalParams = new RelativeLayout.LayoutParams((int) (screenWidth / 2.5), (int) (screenWidth / 2.5));
        noSignalParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        noSignalParams.topMargin = screenHeight / 6;
        noSignalImage.setLayoutParams(noSignalParams);

        webViewContainer = findViewById(LuckResourceUtil.getID(this, "rl_wb_chat"));

        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The same WebView object is reused across ChatActivity instances, so the page state
        // survives closing and reopening the chat.
        ScrollWebView webView = QKCustomService.getInstance().getWebView();
        ViewParent parent = webView.getParent();
        // A view can have only one parent, so one still held by another container is detached
        // first; otherwise addView would throw.
        if (parent != null) {

            if (parent != webViewContainer) {
                ((ViewGroup) parent).removeView(webView);
            }
        }
        webViewContainer.addView(webView, webViewParams);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    /**
     * Handles the timeout message that loadContent arms; the message content is ignored, and only
     * the current isLoaded value decides which branch runs.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (isLoaded) {
                errorPage.setVisibility(View.GONE);

            } else {
                errorPage.setVisibility(View.VISIBLE);

            }
        }
    };

    /**
     * View ids are compared with ids looked up by name, matching how initViews found these views.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == LuckResourceUtil.getID(this, "tv_reconnect")) {
            reload();
        } else if (v.getId() == LuckResourceUtil.getID(this, "close_container")) {
            finish();
        }
    }

    private Timer timer;

    /**
     * Hides the error page, forgets any earlier load and runs loadContent again, which also
     * restarts the 30-second timeout.
     */
    private void reload() {
        errorPage.setVisibility(View.GONE);
        isLoaded = false;
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadContent();
    }

    /**
     * Opens the gallery or camera picker with request code 188, so the selection comes back to
     * onActivityResult. The type argument is kept in a field so the result can be tagged with it
     * later.
     */
    private void launchPhotoPicker(boolean camera, String maxNum, String type, String rate, String fileType) {

        Log.e(TAG, "camera " + camera + "maxNum" + maxNum + "type = " + type + " rate " + rate);
        this.type = type;
        PictureSelector pictureSelector = PictureSelector.create(this);
        if (!camera) {
            // fileType is the text of a JSON array, such as ["image","gif"], so these checks match
            // substrings of that text.
            boolean containsIMG = fileType.contains("image");
            boolean containsGif = fileType.contains("gif");
            boolean containsVideo = fileType.contains("video");
            // Mime type choice: all three kinds gives ofAll, video alone gives ofVideo, and image
            // alone or any other mix stays ofImage. For example, ["image","video"] and the empty
            // "[]" both give ofImage.
            int mimeType = PictureMimeType.ofImage();
            if (containsGif && containsIMG && containsVideo) {
                mimeType = PictureMimeType.ofAll();
            }
            if (containsVideo) {
                if (!containsGif && !containsIMG) {
                    mimeType = PictureMimeType.ofVideo();
                }
            }
            if (containsIMG) {
                if (!containsGif && !containsVideo) {
                    mimeType = PictureMimeType.ofImage();
                }
            }
            PictureSelectionModel pictureSelectionModel = pictureSelector.openGallery(mimeType);
            // maxNum has to be decimal integer text; the empty string that optString gives for a
            // missing key makes parseInt throw. Gifs are offered only when the fileType text
            // mentions gif.
            pictureSelectionModel
                    .isCamera(true)
                    .maxSelectNum(Integer.parseInt(maxNum))
                    .isGif(containsGif)
                    .compress(true)
                    .compressMaxKB(1024 * 1024 * 10)
                    .forResult(188);
        } else {
            List<LocalMedia> selectList = new ArrayList<>();
            // The camera branch always takes exactly one item and ignores rate and fileType.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofAll())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .selectionMode(1)
                    .previewImage(true)
                    .compressGrade(1)
                    .isCamera(false)
                    .compress(true)
                    .compressMode(1)
                    .forResult(188);
        }
        // Applies a custom enter and exit animation to the picker screen that was just started.
        overridePendingTransition((LuckResourceUtil.getAnimId(this, "qk_cs_in_from_bottom")), (LuckResourceUtil.getAnimId(this, "qk_cs_out_from_right")));
    }

    /**
     * The scroll callbacks required by ScrollWebView.OnScrollChangeListener do nothing.
     */
    @Override
    public void onPageEnd(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onPageTop(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }


    /**
     * Set by launchPhotoPicker and read in onActivityResult, which wraps it with the picked media.
     */
    private String type;

    /**
     * Only successful results are handled. Request code 181 shows a toast, and 188 carries picker
     * results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "result size " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 181) {
                Toast.makeText(this, "插件内移除扫码功能", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                Log.e(TAG, "result size " + result.size());
                // The selection is passed on as code 179 rather than processed here, so onMsg can
                // convert it on an EventBus background thread.
                EventBus.getDefault().post(new EventCenter<ResultWrapper>(new ResultWrapper(result, type), 179));
            }
        }
    }

    /**
     * Runs on the main thread, so the view and window changes made here need no thread switch. The
     * codes are checked by separate ifs, but each message carries only one code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventCenter msg) {
        int resultCode = msg.getResultCode();
        // Code 174 closes the chat; isTaskRoot is only logged.
        if (resultCode == 174) {
            Log.e("root", "" + isTaskRoot());
            finish();
        }
        if (resultCode == 175) {
            JSONObject data = (JSONObject) msg.getMsg();
            String type = data.optString("type");
            String rate = data.optString("rate");
            String maxNum = data.optString("maxSelectNum");
            // The upload endpoint is remembered only when the message has an "api" key. It stays
            // in mApi for later video uploads, and without one it is still the empty string.
            if (data.has("api")) {
                mApi = data.optString("api");
            }
            JSONArray fileType = data.optJSONArray("fileType");
            // A missing fileType array becomes "[]", which launchPhotoPicker treats as images
            // only.
            if (fileType == null) {
                fileType = new JSONArray();
            }
            launchPhotoPicker(false, maxNum, type, rate, fileType.toString());
        }
        if (resultCode == 162) {
            //相机拍照
            JSONObject data = (JSONObject) msg.getMsg();
            String type = data.optString("type");
            String rate = data.optString("rate");
            String maxNum = data.optString("maxSelectNum");
            launchPhotoPicker(true, maxNum, type, rate, "");
        }

        // The page reports that it has loaded: the overlay and close button are hidden, and
        // isLoaded makes any pending timeout hide the error page instead of showing it.
        if (resultCode == 161) {
            Log.e(TAG, "qkLoadMore MSG_PAGE_LOADED");
            qkLoadMore.setVisibility(View.GONE);
            loadPage.setVisibility(View.GONE);
            qkcloseContainer.setVisibility(View.GONE);
            isLoaded = true;
        }
        if (resultCode == 163) {
            //结束客服窗口
            Log.e(TAG, "chat end ");
            finish();
        }
        if (resultCode == 164) {
            //显示软键盘
            Log.d(TAG, "chat MSG_SHOW_SOFT_INPUT ");
            // Keyboard requests are made against the WebView, since it is the view holding input
            // focus for the chat.
            mInputManager.showSoftInput(QKCustomService.getInstance().getWebView(), 0);
        }
        if (resultCode == 165) {
            //隐藏软键盘
            Log.d(TAG, "chat MSG_HIDE_SOFT_INPUT ");
            mInputManager.hideSoftInputFromWindow(QKCustomService.getInstance().getWebView().getWindowToken(), 0);
        }
        //复制消息
        if (resultCode == 168) {
            // Copies the "text" field of the nested "data" object to the clipboard as plain text
            // with no label.
            JSONObject jsonObject = (JSONObject) msg.getMsg();
            String text = jsonObject.optJSONObject("data").optString("text");
            ClipboardManager clip = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(null, text));
        }
        // Removes the WebView databases by name and then recursively deletes the webcache folder
        // under external cache and the webviewCache folder under internal cache.
        if (resultCode == 169) {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");

            File sdCacheFile = new File(getExternalCacheDir().getAbsolutePath() + "/webcache");
            File internalCacheFile = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
            if (internalCacheFile.exists()) {
                deleteFile(internalCacheFile);
            }
            if (sdCacheFile.exists()) {
                deleteFile(sdCacheFile);
            }
        }
        if (resultCode == 170) {
            JSONObject jsonObject = (JSONObject) msg.getMsg();
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String aPackage = jsonObject.optString("package");
        }
        // Push message: a system notification is shown only when ClassUtil.isForeground returns
        // false; in the foreground nothing is shown here.
        if (resultCode == 171) {
            //推送消息
            JSONObject data = (JSONObject) msg.getMsg();
            String title = data.optString("title");
            String text = data.optString("msg");
            String icon = data.optString("icon");
            String id = data.optString("id");

            Log.e("AABC ", "再来大哥1" + ClassUtil.isForeground(this));
            if (!ClassUtil.isForeground(this)) {
                String packageName = getPackageName();
                QKNotification.notify(this, packageName, title, text, icon, id);
            }
        }
        // Saving media needs write access to external storage. Without it this branch does
        // nothing, and no permission request is made here.
        if (resultCode == 186) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                String json = (String) msg.getMsg();

                JSONObject media = null;
                try {
                    media = new JSONObject(json);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // If parsing failed, media is null and this line throws.
                String type = media.optString("type");
                String src = media.optString("src");
                // Type "2" is a video link: the file is named from the link's key query parameter.
                // For example, a src with key=abc is saved as abc.mp4.
                if ("2".equals(type)) {
                    String nameKey = UrlUtils.getParam(src, "key") + ".mp4";
                    if (TextUtils.isEmpty(src)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "setMediaFail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), this);
                        return;
                    }
                    saveMedia(src, nameKey);
                } else if ("1".equals(type)) {
                    // Type "1" is an image, given either as an inline base64 data URI or as a link
                    // to download.
                    if (TextUtils.isEmpty(src)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "setMediaFail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), this);
                    } else {
                        // Only data URIs that start with the PNG prefix are decoded inline. The
                        // payload is the text after the first comma, and it is written into DIR
                        // under a name with the current time in milliseconds.
                        if (src.startsWith("data:image/png;base64")) {
                            try {
                                CommonUtils.base64_Image(src.split(",")[1], DIR, "qk_" + System.currentTimeMillis() + ".jpg");
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("action", "setMediaSuccess");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), this);
                            } catch (IOException e) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("action", "setMediaFail");
                                } catch (Exception e1) {
                                    e.printStackTrace();
                                }
                                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), this);
                            }
                        } else {
                            // A linked image keeps the last name in its URL as the file name.
                            String nameKey = UrlUtils.getLastName(src);
                            if (TextUtils.isEmpty(src)) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("action", "setMediaFail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), this);
                                return;
                            }
                            saveMedia(src, nameKey);
                        }
                    }
                }
            }

        }
    }

    /**
     * Folder name under the external storage root. isExistDir and base64_Image both receive it as
     * the directory.
     */
    private String DIR = "customsdk";
    /**
     * Upload endpoint for videos, filled from the "api" key of a code 175 message; used by
     * upLoadFile.
     */
    private String mApi = "";

    /**
     * Downloads src into DIR under nameKey and reports progress, failure or success to the page as
     * setMediaRate, setMediaFail or setMediaSuccess. The listener is called from OkHttp's callback
     * thread.
     */
    private void saveMedia(String src, String nameKey) {
        DecimalFormat df = new DecimalFormat("######0");
        download(src, DIR, nameKey, new ProgressListener() {
            @Override
            public void onProgress(long total, long remain, boolean done) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "setMediaRate");
                    JSONObject params = new JSONObject();
                    // Percent done is 100 - remain * 100 / total, formatted with no decimals. With
                    // total 2000000 and remain 500000 it is 75; 74.6 would be shown as 75.
                    params.put("rate", "下载" + df.format(100 - remain * 100.0 / total) + "");
                    jsonObject.put("params", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }

            @Override
            public void onFailure(Exception e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "setMediaFail");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }

            @Override
            public void onSuccess(String str) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "setMediaSuccess");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }
        });
    }

    /**
     * Request code 186 reads only the first grant result, so it expects the storage permission to
     * have been requested alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 182) {
            //扫码
            Toast.makeText(this, "插件内移除扫码功能", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == 186) {
            //保存文件
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "文件权限已被禁止,请在设置中打开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on an EventBus background thread, since events posted from the main thread are
     * delivered off it. That allows the blocking Glide get() calls below and the transcoder setup.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMsg(EventCenter msg) {
        int resultCode = msg.getResultCode();
        if (resultCode == 179) {
            // Code 179 comes from onActivityResult with the picked media and the type that
            // launchPhotoPicker stored.
            ResultWrapper wrapper = (ResultWrapper) msg.getMsg();
            List<LocalMedia> result = wrapper.result;
            if (result == null) {
                Log.e("aa =", "+result.size()");
                return;
            }
            // One slot per picked item, though videos never fill theirs; i counts the filled
            // slots.
            String[] paths = new String[result.size()];
            int i = 0;
            // The loading dialog must be shown and dismissed on the UI thread, so both calls are
            // posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadDialog.showDialog(ChatActivity.this);
                }
            });
            for (LocalMedia localMedia : result) {
                String path = null;
                // A compressed copy is preferred when the picker made one.
                if (localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else {
                    path = localMedia.getPath();
                }
                String base64 = "";
                try {
                    // A GIF is fetched as a file through Glide and its raw bytes are encoded,
                    // which keeps every frame.
                    if (PictureMimeType.isGif(localMedia.getPictureType())) {
                        FutureTarget<File> fileFutureTarget = Glide.with(this).asFile().load(path).submit();
                        File file = fileFutureTarget.get();
                        base64 = CommonUtils.file2Base64(file);
                    }
                    if (PictureMimeType.isVideo(localMedia.getPictureType())) {
                        File file = new File(path);
                        // Size in whole megabytes by integer division. A 20.9 MB file gives 20 and
                        // is uploaded directly; 21 MB or more goes to testComp.
                        long len = file.length() / 1024 / 1024;
                        Log.e(TAG, "len is " + len);
                        final String name = file.getName();
                        // The last four characters are taken as the extension, so "clip.mp4" gives
                        // "clip".
                        String baseName = name.substring(0, name.length() - 4);
                        // messageKey ties the thumbnail, progress, success and failure messages
                        // for one video together on the page. Hashing in the current time makes
                        // two picks of the same file get different keys.
                        final String messageKey = MD5Utils.md5String(baseName + System.currentTimeMillis());
                        // The thumbnail is sent before compression or upload starts, so the page
                        // can show the message at once.
                        upFirstFrame(path, messageKey);
                        if (len > 20) {
                            // Compression starts at bitrate level 5, which is 2000000 bps.
                            testComp(this, path, 5, messageKey);
                        } else {
                            // Direct uploads pass deleteOri false, so the user's own file is never
                            // deleted.
                            upLoadFile(mApi, path, file, messageKey, false);
                        }
                        Log.e("CHAT", "len s" + file.length() / 1024 / 1024);
                        continue;
                    }


                    // A GIF keeps its own bytes, so its animation reaches the page; other images
                    // are re-encoded.
                    if (!PictureMimeType.isGif(localMedia.getPictureType())) {
                        FutureTarget<Bitmap> bitmapFutureTarget = Glide.with(this).asBitmap().load(path).submit();
                        Bitmap bitmap = bitmapFutureTarget.get();
                        base64 = CommonUtils.bitmap2Base64(bitmap, result.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed conversion leaves base64 as the empty string, which the check below treats
                // the same as a missing entry.
                paths[i++] = base64;
            }

            // Only the first i slots were filled; the videos' unused slots are dropped.
            paths = Arrays.copyOf(paths, i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadDialog.cancelDialog();
                }
            });
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray(paths);
                // If no image slot was filled (only videos were picked), or any slot is null or
                // empty, the method returns and selectImage is not sent at all. A batch is
                // delivered whole or not at all, and the loading dialog has already been
                // dismissed by then.
                if (paths.length == 0) {
                    return;
                }
                for (int j = 0; j < paths.length; j++) {
                    String item = (String) jsonArray.get(j);
                    if (item == null || item.length() == 0) {
                        return;
                    }
                }
                JSONObject params = new JSONObject();
                params.put("type", wrapper.getType());
                params.put("path", jsonArray);
                Log.e("gamebox params ", params.toString());
                jsonObject.put("action", "selectImage");
                jsonObject.put("params", params);
                // The JavaScript call is posted to the UI thread because this subscriber runs in
                // the background.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Code 183 sets the navigation bar colour from a, r, g and b fields. A missing field reads
        // as 0, so JSON without "a" gives a fully transparent colour.
        if (resultCode == 183) {
            String json = (String) msg.getMsg();
            try {
                JSONObject rgb = new JSONObject(json);
                int a = rgb.optInt("a");
                int r = rgb.optInt("r");
                int g = rgb.optInt("g");
                int b = rgb.optInt("b");
                int argb = Color.argb(a, r, g, b);
                // This subscriber runs off the main thread, so the window is changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().setNavigationBarColor(argb);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Code 184 plays an alert that follows the phone's ringer mode. stopVibration or stopVoice
        // equal to "1" turns off that part, and "data" names a raw sound resource.
        if (resultCode == 184) {
            String json = (String) msg.getMsg();
            try {
                JSONObject data = new JSONObject(json);
                String soundName = data.optString("data");
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int ringerMode = audioManager.getRingerMode();

                boolean stopVibration = "1".equals(data.optString("stopVibration"));
                boolean stopVoice = "1".equals(data.optString("stopVoice"));
                switch (ringerMode) {
                    // Silent mode plays and vibrates nothing, whatever the flags say.
                    case AudioManager.RINGER_MODE_SILENT:
                        /*响铃、震动都关闭*/
                        break;

                    case AudioManager.RINGER_MODE_VIBRATE:
                        /*只震动*/
                        if (!stopVibration) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            // A single 500 ms vibration.
                            vibrator.vibrate(500);
                        }
                        break;

                    case AudioManager.RINGER_MODE_NORMAL:
                        /*震动，并播放特定铃声*/
                        if (!stopVibration) {
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                        if (!stopVoice) {
                            int soundId = LuckResourceUtil.getRawId(this, soundName);
                            // The sound is addressed as an android.resource URI built from the
                            // package name and the raw id found by name, then played as a
                            // ringtone.
                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + soundId);
                            Ringtone ringtone = RingtoneManager.getRingtone(this, soundUri);
                            ringtone.play();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Code 185 shows the loading overlay and close button again. The null check skips the
        // change while the views are not yet found.
        if (resultCode == 185) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (qkLoadMore != null) {
                        qkLoadMore.setVisibility(View.VISIBLE);
                        loadPage.setVisibility(View.VISIBLE);
                        qkcloseContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Re-encodes a video at a lower bitrate until it is 20 MB or less, then uploads the result.
     * Each pass writes a new numbered copy next to the source. "v.mp4" becomes
     * "v_quick_copy_1.mp4", and "v_quick_copy_1.mp4" becomes "v_quick_copy_2.mp4", which then
     * replaces it. The number is parsed from between the marker and the last four characters, so
     * the path must end in a four-character extension such as ".mp4" or ".MOV".
     */
    public void testComp(final Context context, final String videoPath, final int bit, final String messageKey) {
        // destPath is derived from the source name before transcoding starts; the Javadoc above
        // gives the naming scheme.
        String destPath = null;
        if (!videoPath.contains("_quick_copy")) {
            // The last four characters, the extension, are replaced, so "v.MOV" also becomes
            // "v_quick_copy_1.mp4" and never the source itself.
            destPath = videoPath.substring(0, videoPath.length() - 4) + "_quick_copy_1.mp4";
        } else {
            // Example: "/d/v_quick_copy_2.mp4" gives the number text "2" between the marker and
            // ".mp4", base "/d/v", and destPath "/d/v_quick_copy_3.mp4".
            int markerIndex = videoPath.indexOf("_quick_copy_");
            String copyNumberText = videoPath.substring(markerIndex + "_quick_copy_".length(), videoPath.length() - 4);
            Integer copyNumber = Integer.valueOf(copyNumberText);
            String basePath = videoPath.substring(0, markerIndex);
            destPath = basePath + "_quick_copy_" + (copyNumber + 1) + ".mp4";
            Log.e(TAG, "substring " + copyNumberText);
            Log.e(TAG, "dest " + destPath);
        }

        // The transcoder writes from videoPath to destPath; the finished path comes back in
        // onSaveVideoSuccess.
        PLShortVideoTranscoder transcoder = new PLShortVideoTranscoder(context, videoPath, destPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        Log.e(TAG, "destPath " + destPath);
        // The width and height come from the source's metadata, so only the bitrate changes
        // between passes. The false argument is passed as is to the transcoder.
        transcoder.transcode(Integer.parseInt(width), Integer.parseInt(height), getEncodingBitrateLevel(bit), false, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String savedPath) {
                Log.e(TAG, "plandroid " + savedPath);
                // A retry's source is the previous pass's copy (the first call passes 5), which is
                // neither uploaded nor needed once this pass has read it.
                if (bit < 5) {
                    new File(videoPath).delete();
                }

                File destFile = new File(savedPath);
                Log.e(TAG, "len " + destFile.length() / 1024 / 1024);
                // Sizes are whole megabytes from integer division, so a 20.9 MB file counts as 20
                // and is not compressed again. Recursion stops once bit reaches 0, the 500000
                // bps level, and the user is then told it cannot get below 20 MB.
                if (destFile.length() / 1024 / 1024 > 20) {
                    if (bit >= 1) {
                        testComp(context, savedPath, bit - 1, messageKey);
                        return;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "无法压缩到小于20M", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // deleteOri is true because savedPath is always a copy made here, which upLoadFile
                // deletes after its last byte is sent. It is also reached at level 0 even when the
                // file is still over 20 MB.
                upLoadFile(mApi, savedPath, destFile, messageKey, true);
            }

            @Override
            public void onSaveVideoFailed(int errorcode) {
                // A failed or cancelled transcode is only logged, and no message is sent to the
                // page.
                Log.e(TAG, "save failed: " + errorcode);
            }

            @Override
            public void onSaveVideoCanceled() {

            }

            long lastReportTime = 0;

            @Override
            public void onProgressUpdate(float percentage) {
                // Progress is pushed to the page at most once every 500 ms, so the bridge is not
                // flooded. The final value, 1 or more, always passes the throttle. lastReportTime
                // belongs to this listener, so each transcode pass throttles on its own.
                if (percentage < 1) {
                    if ((System.currentTimeMillis() - lastReportTime) < 500) {
                        return;
                    }
                }
                lastReportTime = System.currentTimeMillis();
                DecimalFormat df = new DecimalFormat("######0");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "uploadVideoRate");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", messageKey);
                    params.put("rate", "压缩中" + df.format(100 * percentage) + "%");
                    jsonObject.put("params", params);
                    Log.d("QKCustomService", "onProgressUpdate:压缩中" + (df.format(100 * percentage)) + "%");
                } catch (Exception e) {
                    Log.e("QKCustomService", "onProgressUpdate err");
                    e.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }
        });
    }


    /**
     * Maps a level index from 0 to 8 to a bitrate; for example, 5 gives 2000000. Any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int getEncodingBitrateLevel(int index) {
        return ENCODING_BITRATE_LEVEL_ARRAY[index];
    }

    /**
     * Grabs a frame with getFrameAtTime() and sends it to the page as sendVideo, carrying
     * messageKey so that later progress and results for this video can be matched to it.
     */
    private void upFirstFrame(String filePath, String messageKey) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(filePath);
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "sendVideo");
            JSONObject params = new JSONObject();
            params.put("messageKey", messageKey);
            params.put("type", "sendImage");
            params.put("fileType", "video");
            // The second bitmap2Base64 argument is 1 here, where onMsg passes the number of picked
            // items.
            params.put("data", CommonUtils.bitmap2Base64(bitmap, 1));
            jsonObject.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), this);

    }

    /**
     * Deletes a file, or a folder with everything inside it, depth first. Children are removed
     * before their folder, because File.delete cannot remove a non-empty directory.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Runs for both files and folders; for a folder this is the call that removes it once
            // its children are gone.
            file.delete();
        }
    }

    /**
     * Back does not close the activity, because super.onBackPressed is not called. The page's
     * onBackButtonClick function is run instead.
     */
    @Override
    public void onBackPressed() {
        // Below JELLY_BEAN_MR2 the script is run through a javascript: URL, and otherwise through
        // evaluateJavascript, whose returned value is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.e("qk.cs", "1111");
            QKCustomService.getInstance().getWebView().loadUrl("javascript:onBackButtonClick()");

        } else {
            Log.e("qk.cs", "2222");
            QKCustomService.getInstance().getWebView().evaluateJavascript("onBackButtonClick()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Undoes the onCreate registrations. Without this, the receiver and EventBus would keep a
     * reference to this activity, and a pending timeout would touch its views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("qk.cs", "onDestroy");
        unregisterReceiver(networkChangeReceiver);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Uploads a video with uploadFileHttp and reports to the page as uploadVideoRate,
     * uploadVideoFail or uploadVideoSuccess, each with messageKey. deleteOri says whether destFile
     * is a compressed copy that may be deleted once sent.
     */
    private void upLoadFile(String api, String filePath, File destFile, String messageKey, boolean deleteOri) {
        Log.d("QKCustomService", "upLoadFile onProgress messagekey： " + messageKey);

        uploadFileHttp(api, filePath, new ProgressListener() {
            long lastReportTime = 0;

            @Override
            public void onProgress(long total, long remain, boolean done) {
                Log.d("QKCustomService", "upLoadFile onProgress total： " + total);

                // Progress is sent at most once every 500 ms, but the final report with done true
                // is always sent.
                if (done) {

                } else {
                    if ((System.currentTimeMillis() - lastReportTime) < 500) {
                        return;
                    }
                }
                lastReportTime = System.currentTimeMillis();
                DecimalFormat df = new DecimalFormat("######0");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "uploadVideoRate");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", messageKey);
                    params.put("type", "sendImage");
                    // Same percent formula as saveMedia. With total 30000000 and remain 6000000
                    // the page gets 80% with a prefix.
                    params.put("rate", "上传中" + df.format(100 - remain * 100.0 / total) + "%");
                    jsonObject.put("params", params);
                    Log.d("QKCustomService", "upLoadFile onProgress 上传中" + df.format(100 - remain * 100.0 / total) + "%");
                } catch (Exception e) {
                    Log.e("QKCustomService", "upLoadFile onProgress err");
                    e.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
                // The copy is deleted as soon as its last byte is written to the request, before
                // the server has replied.
                if (done && deleteOri) {
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "uploadVideoFail");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", messageKey);
                    params.put("type", "sendImage");
                    jsonObject.put("params", params);
                } catch (Exception ee) {
                    Log.e("QKCustomService", "onProgress onFailure");
                    ee.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);

            }

            @Override
            public void onSuccess(String str) {
                Log.e(TAG, "sss" + str);
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject reply = new JSONObject(str);
                    JSONObject data = reply.optJSONObject("data");
                    String url = data.optString("url");
                    jsonObject.put("action", "uploadVideoSuccess");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", messageKey);
                    params.put("type", "sendImage");
                    params.put("url", url);
                    Log.e("QKCustomService", "onProgress onSuccess" + url);
                    jsonObject.put("params", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);


            }
        });


    }

    /**
     * 单文件上传
     */
    private void uploadFileHttp(String api, String filePath, ProgressListener listener) {
        // Posts the file as a single multipart form and calls listener.onProgress while the body
        // is written, then onFailure or onSuccess from OkHttp's callback.
        OkHttpClient client = new OkHttpClient();

        final File file = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String fileType = "video";
        builder.addFormDataPart("fileType", fileType);
        // chunk 0 of 1 chunks: the whole file is sent in one request.
        builder.addFormDataPart("chunk", "0");
        builder.addFormDataPart("chunks", "1");
        // The compression marker is removed from the name. For example, "v_quick_copy_2.mp4" is
        // sent as "v2.mp4", and the fileName field adds an underscore and the current time in
        // milliseconds.
        String fileName = file.getName().replace("_quick_copy_", "");
        builder.addFormDataPart("fileName", fileName + "_" + System.currentTimeMillis());
        // The file itself goes in a part named selectImage, with a body that counts the bytes
        // written.
        builder.addFormDataPart("selectImage", fileName, new RequestBody() {
            @Override
            public MediaType contentType() {
                return MultipartBody.FORM;
            }

            @Override
            public long contentLength() throws IOException {
                //动态计算文件大小
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    Long remain = contentLength();
                    // Reads up to 4096 bytes at a time into a buffer and writes them to the
                    // request. remain drops by each read, so done is true on the read that takes
                    // it to 0.
                    for (long readCount; (readCount = source.read(buf, 4096)) != -1; ) {
                        bufferedSink.write(buf, readCount);
                        remain -= readCount;
                        listener.onProgress(contentLength(), remain, remain == 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            }
        });
        final Request request = new Request.Builder()
                .url(api)
                .post(builder.build())
                .build();
        // The call is asynchronous; both callbacks run on OkHttp's threads, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + e.getMessage());
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is passed to onSuccess whatever the HTTP status.
                byte[] bytes = response.body().bytes();
                Log.e(TAG, new String(bytes, "UTF-8"));
                if (listener != null) {
                    listener.onSuccess(new String(bytes, "UTF-8"));
                }
            }
        });
    }

    /**
     * Progress callbacks shared by download and uploadFileHttp. total and remain are byte counts,
     * and done is true when the last byte has been handled.
     */
    interface ProgressListener {
        void onProgress(long total, long remain, boolean done);

        void onFailure(Exception e);

        void onSuccess(String response);
    }

    /**
     * Fetches url asynchronously and writes it to dirName/fileName under external storage, calling
     * onProgress after each read and onSuccess after the stream ends. Any exception, including a
     * bad status or file name, goes to onFailure.
     */
    public void download(final String url, final String dirName, final String fileName, ProgressListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            //成功请求到数据
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                //储存下载文件的目录
                String savePath = isExistDir(dirName);
                Log.e(TAG, "savePath " + savePath);
                try {
                    is = response.body().byteStream();
                    // An error status's body is not the file: nothing is saved and onFailure
                    // reports it.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // total is the body's declared length, or -1 when the server gives none.
                    long total = response.body().contentLength();
                    File file = new File(savePath, fileName);
                    // A file name that would resolve outside the folder, such as one with "../",
                    // is refused before anything is written.
                    if (!isInsideDir(new File(savePath), file)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    Log.e(TAG, "savePath " + savePath + "total" + total);

                    // Reads in 2048-byte steps. done is true only when the bytes read equal the
                    // declared total.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        listener.onProgress(total, total - sum, sum == total);
                    }
                    fos.flush();
                    listener.onSuccess("");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Adding the separator stops a sibling with the same prefix from matching. For example,
        // "/sd/customsdk2/a" does not start with "/sd/customsdk/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Builds the folder path under the external storage root and makes sure something exists
     * there.
     */
    private String isExistDir(String dirName) {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory() + "/" + dirName);
        // mkdirs returns false both when the folder already exists and when it cannot be created.
        // createNewFile then does nothing if the path exists.
        if (!downloadFile.mkdirs()) {
            try {
                downloadFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * On each connectivity broadcast, sends the page networdenable when an active network is
     * available and networkdisable otherwise; both action names are passed as written.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            JSONObject jsonObject = new JSONObject();
            try {
                // A null NetworkInfo means there is no active network, which counts as disabled.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    jsonObject.put("action", "networdenable");
                } else {
                    jsonObject.put("action", "networkdisable");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GBUtils.callJsFunc(jsonObject, QKCustomService.getInstance().getWebView(), ChatActivity.this);
        }
    }
}
