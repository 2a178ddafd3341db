/*
 * Drives the customer-service plug-in end to end under Robolectric, from events the game script
 * emits through AppHarness to what the chat page and system services receive. Each test launches
 * the game activity, optionally signs in, then builds ChatActivity from the intent the game
 * activity started. Page calls go straight to the QKJS_JAVA object registered on the shared
 * WebView, and messages sent back to the page are read from log lines under the tag qk.cs.js. A
 * local HttpServer started per test serves PNG bytes, or upload JSON, and background work is
 * awaited by sleeping and idling the main looper.
 */
package com.qk.plugin.customservice.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.luck.picture.lib.LuckResourceUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.ResultWrapper;
import com.qk.plugin.customservice.service.QKJS_JAVA;
import com.qk.plugin.customservice.utils.ColorUtil;
import com.qk.plugin.customservice.utils.DeviceInfo;
import com.qk.plugin.customservice.utils.EventCenter;
import com.qk.plugin.customservice.utils.ParamUtils;
import com.qk.plugin.customservice.utils.QGGetAssetsUtils;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHarness;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service chat from the game script on: plug-in, chat screen, page bridge, media, data. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {
    /**
     * Role JSON sent with OPEN_CUSTOMER_SERVICE; its roleID, roleName and roleVipLevel come back
     * as the roleId, roleName and vipLevel query parameters of the chat URL.
     */
    private static final String ROLE = "{\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Ann\","
            + "\"roleLevel\":\"3\",\"roleVipLevel\":\"2\",\"roleCreateTime\":\"100\"}";
    /**
     * Kept as a controller so tests can drive the game activity's lifecycle (pause, stop, start,
     * destroy) and check that the plug-in follows it.
     */
    private ActivityController<AppActivity> game;
    /**
     * Set by open(); visible(), net() and importance() read from it, so they need open() to have
     * run first.
     */
    private ChatActivity chat;
    private HttpServer server;
    /**
     * Built only after server.start(), because binding to port 0 lets the system choose the port.
     */
    private String host;
    /**
     * A 3-pixel-wide image; later tests tell the served bytes apart from other images by that
     * width of 3.
     */
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // Harness state is reset before each test, since every test launches and emits through it.
        AppHarness.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 picks a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request body is read fully before replying, so posted upload bodies are consumed
            // whatever their size.
            ex.getRequestBody().readAllBytes();
            // Only the path /upload gets JSON whose data.url is host + "/v"; every other path,
            // whether a.apk, pic.png or icon.png, gets the same PNG bytes.
            byte[] body = ex.getRequestURI().getPath().equals("/upload") ? ("{\"data\":{\"url\":\"" + host + "/v\"}}").getBytes() : png;
            // A positive length makes HttpServer send a fixed Content-Length instead of a chunked
            // body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, so each test's port is freed before the next test
        // starts.
        server.stop(0);
    }

    private void start(boolean signIn) throws Exception {
        game = AppHarness.launch();
        // LOAD_COMPLETE is emitted right after launch and before sign-in, matching the order the
        // game script uses.
        AppHarness.emit("LOAD_COMPLETE", "");
        if (signIn) {
            signIn();
        }
    }

    private void signIn() {
        // ANDROID_ID is set before the init and login events; the chat URL test expects uid a1b2
        // and username guest_a1b2 derived from it.
        Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        AppHarness.emit("ON_ACCOUNT_SDK_INIT_SUCCESS", "");
        AppHarness.emit("LOGIN", "");
    }

    private ChatActivity open() {
        AppHarness.emit("OPEN_CUSTOMER_SERVICE", ROLE);
        // The chat activity is built from the intent the game activity started, so this relies on
        // OPEN_CUSTOMER_SERVICE having started one.
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup().get();
        return chat;
    }

    private static WebView web() {
        // The WebView belongs to the QKCustomService singleton rather than to a chat activity, so
        // a loaded page survives a closed and reopened chat screen.
        return QKCustomService.getInstance().getWebView();
    }

    /** The page's call into the app. */
    private static String call(String json) {
        // Calls the object registered under the name QKJS_JAVA exactly as page script would; the
        // returned string ("1", "0" or a value) is the page's answer.
        return ((QKJS_JAVA) shadowOf(web()).getJavascriptInterface("QKJS_JAVA")).callAndroidFunction(json);
    }

    /** The messages the page got with this action, in order. */
    private static List<JSONObject> sent(String action) {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("qk.cs.js")) {
            try {
                // Each log line is taken as name(json): the text after the first '(' up to the
                // last character is parsed, so "f({\"action\":\"download\"})" yields the object. A
                // line that does not parse fails the test instead of being skipped.
                JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf('(') + 1, item.msg.length() - 1));
                if (message.getString("action").equals(action)) {
                    found.add(message);
                }
            } catch (Exception e) {
                throw new AssertionError(item.msg, e);
            }
        }
        return found;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of a 10 ms sleep plus a main-looper idle, about 15 s; the idle lets
        // results posted from background threads run.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Checked once more after the loop so a timeout fails as an assertion.
        assertTrue(done.getAsBoolean());
    }

    private boolean visible(String id) {
        // View ids are resolved by resource name at run time through LuckResourceUtil.
        return chat.findViewById(LuckResourceUtil.getID(chat, id)).getVisibility() == View.VISIBLE;
    }

    private ConnectivityManager net() {
        return (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void pluginRegistersAndFollowsTheGameActivity() throws Exception {
        // Runs signed out, because only plug-in registration and the support query are checked
        // here.
        start(false);
        // Every PluginNode value must have at least one plug-in registered after launch.
        for (PluginNode node : PluginNode.values()) {
            assertTrue(node.name(), PluginManager.getInstance().hasPlugins(node));
        }
        AppHarness.emit("QUERY_CUSTOMER_SERVICE_SUPPORT", "");
        assertTrue(AppHarness.scripts().toString().contains("\"ON_QUERY_CUSTOMER_SERVICE_SUPPORT\",\"1\""));
        assertEquals("local-custom-service", Uri.parse(QKCustomService.URL).getQueryParameter("productCode"));
        SharedPreferences saved = game.get().getSharedPreferences("CustomServiceBean", 0);
        // The product code is not yet stored after the first launch; the stop and start on the
        // next line cause it to be written.
        assertFalse("no activity seen yet after the first launch's init", saved.contains("productCode"));
        game.pause().stop().start();
        assertEquals("local-custom-service", saved.getString("productCode", null));
        WebView page = web();
        // Destroying the game activity destroys the shared WebView, and the next web() call
        // returns a new instance.
        game.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertNotSame(page, web());
    }

    @Test
    public void finishedDownloadsTellThePageTheirOwnFileUntilTheGameCloses() throws Exception {
        start(true);
        open();
        DownloadManager downloads = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        // Two download calls and one downloadFile call make three requests, in the order a.apk,
        // b.apk, c.pdf.
        assertEquals("1", call("{\"action\":\"download\",\"params\":{\"url\":\"" + host + "/a.apk\",\"name\":\"a.apk\"}}"));
        call("{\"action\":\"download\",\"params\":{\"url\":\"" + host + "/b.apk\",\"name\":\"b.apk\"}}");
        call("{\"action\":\"downloadFile\",\"data\":{\"url\":\"" + host + "/c.pdf\"}}");
        // Request ids are taken to be 0 to count-1, so with 3 requests the loop marks ids 2, 1, 0
        // as successful: c.pdf, then b.apk, then a.apk.
        long last = shadowOf(downloads).getRequestCount() - 1;
        for (long id = last; id > last - 3; id--) {
            shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // The completion broadcast is handed straight to the first registered receiver, with
            // the game activity as its context.
            downloadReceivers().get(0).onReceive(game.get(),
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(getMainLooper()).idle();
        }
        List<JSONObject> done = sent("download");
        // Only two download messages arrive, in firing order (b.apk before a.apk), and each
        // carries its own filename and a path ending in that name.
        assertEquals("the downloadFile one is not a sub-file", 2, done.size());
        assertEquals("b.apk", done.get(0).getString("filename"));
        assertEquals("a.apk", done.get(1).getString("filename"));
        assertTrue(done.get(1).getString("path").endsWith("/a.apk"));

        game.pause().stop().destroy();
        // Destroying the game activity leaves no download-complete receiver registered.
        assertEquals(0, downloadReceivers().size());
    }

    /** The system hands each the context it was registered with: the game's activity. */
    private static List<BroadcastReceiver> downloadReceivers() {
        // Scans every receiver registered on the application shadow and keeps those whose filter
        // includes ACTION_DOWNLOAD_COMPLETE.
        List<BroadcastReceiver> found = new ArrayList<>();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                found.add(receiver.getBroadcastReceiver());
            }
        }
        return found;
    }

    @Test
    public void openCustomerServiceShowsTheSignedInUsersChatPage() throws Exception {
        start(false);
        // Opening while signed out shows the expected toast and starts no activity.
        AppHarness.emit("OPEN_CUSTOMER_SERVICE", ROLE);
        assertEquals("启动客服失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        signIn();
        open();
        // The loaded URL must equal QKCustomService.URL exactly, with the query carrying the
        // signed-in user and ROLE values.
        String url = shadowOf(web()).getLastLoadedUrl();
        assertEquals(QKCustomService.URL, url);
        assertTrue(url, url.startsWith("http://127.0.0.1:8990/chat/?"));
        // Key and value pairs read two at a time: for example "uid" must map to "a1b2".
        String[] expected = {"uid", "a1b2", "username", "guest_a1b2", "roleId", "r1", "roleName", "Ann", "vipLevel", "2",
                "channelCode", "local", "platform", "android"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], Uri.parse(url).getQueryParameter(expected[i]));
        }
        // The loading view stays visible until the page calls pageLoaded, not merely when
        // onPageFinished fires.
        assertTrue(visible("load_page"));
        assertSame(chat.findViewById(LuckResourceUtil.getID(chat, "rl_wb_chat")), web().getParent());

        shadowOf(web()).getWebViewClient().onPageFinished(web(), url);
        assertEquals("1", call("{\"action\":\"pageLoaded\"}"));
        assertFalse(visible("load_page"));
        // Thirty seconds pass with pageLoaded already received, so the error page stays hidden;
        // the reconnect test shows the opposite case.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(visible("error_page"));
        // After the page has loaded, a second open neither reloads the URL nor shows the loading
        // view, so about:blank remains the last URL.
        web().loadUrl("about:blank");
        open();
        assertFalse("a loaded page is shown as is", visible("load_page"));
        assertEquals("about:blank", shadowOf(web()).getLastLoadedUrl());
    }

    /** The window's visible height (the display's here) changes and the layout is told. */
    private void visibleHeight(int height) {
        // The layout listener is notified once before and once after the height change, so it sees
        // both the baseline and the new height.
        ViewTreeObserver tree = chat.getWindow().getDecorView().getViewTreeObserver();
        tree.dispatchOnGlobalLayout();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        tree.dispatchOnGlobalLayout();
    }

    @Test
    public void chatScreenShowsErrorsReconnectsAndTellsThePage() throws Exception {
        start(true);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // Starting with no active network makes open() show a toast and the error page.
        shadowOf((ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(visible("error_page"));
        // The first broadcast (no network) yields one networkdisable message and the second (wifi)
        // one networdenable message, with the action spelled as the page expects.
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        shadowOf(net()).setActiveNetworkInfo(wifi);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, sent("networkdisable").size());
        assertEquals(1, sent("networdenable").size());

        // Clicking reconnect hides the error page and reloads QKCustomService.URL; without a
        // pageLoaded call within 30 s the error page comes back.
        web().loadUrl("about:blank");
        chat.findViewById(LuckResourceUtil.getID(chat, "tv_reconnect")).performClick();
        assertFalse(visible("error_page"));
        assertEquals(QKCustomService.URL, shadowOf(web()).getLastLoadedUrl());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue("no pageLoaded within 30 s", visible("error_page"));

        // Back is forwarded to the page as onBackButtonClick() instead of closing the screen.
        chat.onBackPressed();
        assertEquals("onBackButtonClick()", shadowOf(web()).getLastEvaluatedJavascript());
        int screen = ShadowDisplay.getDefaultDisplay().getHeight();
        // Shrinking the visible height by 300 px reports the input area in dp, as 300 divided by
        // the integer density; at density 1 that is 300.
        visibleHeight(screen - 300);
        assertEquals(300 / (int) chat.getResources().getDisplayMetrics().density,
                sent("setInputArea").get(0).getJSONObject("params").getInt("height"));
        // Restoring the full height sends keyboardHide once.
        visibleHeight(screen);
        assertEquals(1, sent("keyboardHide").size());

        ViewGroup close = chat.findViewById(LuckResourceUtil.getID(chat, "close_container"));
        // The close container's second child holds the label text.
        assertEquals("关闭", ((TextView) close.getChildAt(1)).getText().toString());
        close.performClick();
        assertTrue(chat.isFinishing());
        // A reopened chat activity also finishes when the page calls closeService.
        ChatActivity second = open();
        assertEquals("1", call("{\"action\":\"closeService\"}"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void pageActionsAnswerAndReachTheApp() throws Exception {
        start(true);
        open();
        call("{\"action\":\"copyText\",\"data\":{\"text\":\"order 42\"}}");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // 1234 bytes placed under cacheDir/webviewCache are reported as "1234", and clearCache
        // removes the whole directory.
        File webCache = new File(chat.getCacheDir(), "webviewCache/a");
        webCache.getParentFile().mkdirs();
        Files.write(webCache.toPath(), new byte[1234]);
        assertEquals("1234", call("{\"action\":\"getWebViewCacheSize\"}"));
        call("{\"action\":\"clearCache\"}");
        assertFalse(webCache.getParentFile().exists());
        assertEquals("1", call("{\"action\":\"getVersion\"}"));
        shadowOf(net()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A connected wifi network is reported as net type "5".
        assertEquals("5", call("{\"action\":\"getNetType\"}"));
        InputMethodManager input = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
        call("{\"action\":\"showSoftInput\"}");
        assertTrue(shadowOf(input).isSoftInputVisible());
        call("{\"action\":\"hideSoftInput\"}");
        assertFalse(shadowOf(input).isSoftInputVisible());
        // The group-join action answers "1" even when no activity can handle it, and nothing is
        // started.
        assertEquals("1", call("{\"action\":\"QQ_joinGroup\",\"data\":{\"key\":\"k\"}}"));
        assertNull("no QQ to open", shadowOf(chat).getNextStartedActivity());
        // An unknown action still answers "1"; only text that is not JSON answers "0".
        assertEquals("1", call("{\"action\":\"somethingNew\"}"));
        assertEquals("0", call("not json"));

        call("{\"action\":\"download\",\"params\":{\"url\":\"" + host + "/a.apk\",\"name\":\"a.apk\"}}");
        call("{\"action\":\"downloadFile\",\"data\":{\"url\":\"" + host + "/b.pdf\",\"MimeType\":\"application/pdf\"}}");
        DownloadManager downloads = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // The downloadFile request, the second one with id 1, uses the URL given in data.url.
        assertEquals(Uri.parse(host + "/b.pdf"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());

        // showWaitPage after pageLoaded shows the loading view again; view changes arrive through
        // the main looper, hence await.
        call("{\"action\":\"pageLoaded\"}");
        call("{\"action\":\"showWaitPage\"}");
        await(() -> visible("load_page"));
        // The a, r, g and b fields become the navigation bar colour.
        call("{\"action\":\"setBottomViewColor\",\"data\":{\"a\":255,\"r\":1,\"g\":2,\"b\":3}}");
        await(() -> chat.getWindow().getNavigationBarColor() == Color.argb(255, 1, 2, 3));
        // playSound with data "message" makes the device vibrate for 500 ms.
        call("{\"action\":\"playSound\",\"data\":{\"data\":\"message\"}}");
        Vibrator vibrator = (Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE);
        await(() -> shadowOf(vibrator).getMilliseconds() == 500);
    }

    private void importance(int importance) {
        // Replaces the process list with a single entry for this package at the given importance,
        // which the foreground/background check reads.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(chat.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
    }

    @Test
    public void pushedMessagesNotifyOnlyWhileTheAppIsInTheBackground() throws Exception {
        start(true);
        open();
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every sound gets a 100 ms media info so the shadow player can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(100, 0));
        String push = "{\"action\":\"pushMessage\",\"data\":{\"title\":\"Service\",\"msg\":\"Hi\",\"icon\":\"%s\",\"id\":\"7\"}}";
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // In the foreground, nothing is posted even after 200 ms and an idle.
        call(String.format(push, host + "/icon.png"));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        // IMPORTANCE_CACHED counts as background, so the same push now posts a notification.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        call(String.format(push, host + "/icon.png"));
        await(() -> shadowOf(notifications).size() == 1);
        // An empty icon falls back to the bundled head image, so the two widths are 3 (the served
        // PNG) and 8.
        call(String.format(push, ""));
        await(() -> shadowOf(notifications).size() == 2);
        Set<Integer> iconWidths = new HashSet<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            assertEquals("Service", n.extras.getString(Notification.EXTRA_TITLE));
            iconWidths.add(n.getLargeIcon().loadDrawable(chat).getIntrinsicWidth());
        }
        assertEquals("the page's icon, then qk_kf_head", new HashSet<>(Arrays.asList(3, 8)), iconWidths);
    }

    @Test
    public void setMediaSavesOrDownloadsIntoTheChatFolder() throws Exception {
        start(true);
        open();
        // The write permission is granted so setMedia can save into customsdk under external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "customsdk");
        // A base64 data URI is decoded and saved without waiting, so the success message is
        // already there on the next line.
        call("{\"action\":\"setMedia\",\"data\":{\"type\":\"1\",\"src\":\"data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP) + "\"}}");
        assertArrayEquals(png, Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertEquals(1, sent("setMediaSuccess").size());
        // A URL source is downloaded in the background and saved under its last path segment,
        // pic.png, with rate messages ending at 100.
        call("{\"action\":\"setMedia\",\"data\":{\"type\":\"1\",\"src\":\"" + host + "/files/pic.png\"}}");
        await(() -> sent("setMediaSuccess").size() == 2);
        assertArrayEquals(png, Files.readAllBytes(new File(dir, "pic.png").toPath()));
        assertEquals("下载100", sent("setMediaRate").get(0).getJSONObject("params").getString("rate"));
        // Type 2 with an empty src sends one setMediaFail.
        call("{\"action\":\"setMedia\",\"data\":{\"type\":\"2\",\"src\":\"\"}}");
        assertEquals(1, sent("setMediaFail").size());
    }

    @Test
    public void pickedImagesGoToThePageAsBase64() throws Exception {
        start(true);
        open();
        call("{\"action\":\"selectImage\",\"params\":{\"type\":\"chat\",\"maxSelectNum\":\"9\",\"fileType\":[\"image\"]}}");
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        Uri photo = Uri.parse("content://com.cn.talvoto.and.picprovider/picker/photo.png");
        // The content URI is backed by the PNG stream; the page receives its base64 bytes in
        // params.path[0], decoding to width 3.
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        await(() -> sent("selectImage").size() == 1);
        JSONObject params = sent("selectImage").get(0).getJSONObject("params");
        assertEquals("chat", params.getString("type"));
        byte[] image = Base64.decode(params.getJSONArray("path").getString(0), Base64.DEFAULT);
        assertEquals(3, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        // callCamera starts an image-capture activity for result.
        call("{\"action\":\"callCamera\",\"params\":{\"type\":\"chat\",\"maxSelectNum\":\"1\"}}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pickedVideosSendAFirstFrameThenUploadTheBigOneTranscoded() throws Exception {
        start(true);
        open();
        call("{\"action\":\"selectImage\",\"params\":{\"type\":\"chat\",\"maxSelectNum\":\"2\",\"fileType\":[\"video\"],\"api\":\"" + host + "/upload\"}}");
        assertEquals("video/*", shadowOf(chat).getNextStartedActivityForResult().intent.getType());
        File small = new File(chat.getCacheDir(), "small.mp4");
        // The small file is 2 KB and the big one is 21 << 20 = 22,020,096 bytes, above the 20 MB
        // limit, so only the big one goes through transcoding.
        Files.write(small.toPath(), new byte[2048]);
        File big = new File(chat.getCacheDir(), "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(21 << 20);
        }
        Bitmap frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Both files get a frame at time 1 so each can send a first-frame image.
        ShadowMediaMetadataRetriever.addFrame(small.getPath(), 1, frame);
        ShadowMediaMetadataRetriever.addFrame(big.getPath(), 1, frame);
        // Metadata of 720×1280 is registered for the original and for big_quick_copy_1 to 5, so
        // each copy the transcoding reads reports a size.
        for (int i = 0; i <= 5; i++) {
            String copy = i == 0 ? big.getPath() : big.getPath().replace(".mp4", "_quick_copy_" + i + ".mp4");
            ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        }
        List<LocalMedia> picked = Arrays.asList(new LocalMedia(small.getPath(), "video/mp4", null), new LocalMedia(big.getPath(), "video/mp4", null));
        // The picker result is posted on EventBus with result code 179 instead of going through
        // the picker screen.
        EventBus.getDefault().post(new EventCenter<>(new ResultWrapper(picked, "chat"), 179));
        // Waits for the toast saying the video cannot be compressed below 20M and for two upload
        // successes; the big video is still uploaded.
        await(() -> "无法压缩到小于20M".equals(ShadowToast.getTextOfLatestToast()) && sent("uploadVideoSuccess").size() >= 2);
        assertEquals("each video uploaded once", 2, sent("uploadVideoSuccess").size());
        assertTrue("no image batch", sent("selectImage").isEmpty());

        // Every sendVideo carries non-empty frame data and a messageKey, and the same keys come
        // back in the upload successes with url host/v.
        Set<String> framed = new HashSet<>();
        for (JSONObject video : sent("sendVideo")) {
            assertTrue(video.getJSONObject("params").getString("data").length() > 0);
            framed.add(video.getJSONObject("params").getString("messageKey"));
        }
        Set<String> uploaded = new HashSet<>();
        for (JSONObject done : sent("uploadVideoSuccess")) {
            assertEquals(host + "/v", done.getJSONObject("params").getString("url"));
            uploaded.add(done.getJSONObject("params").getString("messageKey"));
        }
        assertEquals(2, framed.size());
        assertEquals(framed, uploaded);
        String rates = sent("uploadVideoRate").toString();
        // Rate messages include the compressing stage and an upload at 100%.
        assertTrue(rates, rates.contains("压缩中") && rates.contains("上传中100%"));
        assertFalse("the uploaded copy is removed", new File(big.getPath().replace(".mp4", "_quick_copy_6.mp4")).exists());
    }

    @Test
    public void beanDeviceInfoParamsAndAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runs without any activity: bean round trips, device id, parameters and assets.
        CustomServiceBean bean = new CustomServiceBean();
        bean.setUid("u1");
        bean.setNickName("Ann");
        // The second setMainColor call leaves getMainColor at ColorUtil.BLUE and sets getColor to
        // 0xff112233, as checked below.
        bean.setMainColor(ColorUtil.BLUE);
        bean.setMainColor(0xff112233);
        bean.setSessionId("s9");
        // The app id given for "en-GB" is read back under the key "en-us".
        bean.setLanguageAppId("en-GB", "7");
        bean.setChannelCode("c7");
        bean.setRoleServerName("S1");
        bean.setRolebalance("99");
        bean.setShowUploadPhoto(false);
        // The same bean is saved to preferences and written to a parcel; both copies get the same
        // checks.
        CustomServiceBean.saveToSharedPreferences(context, bean);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or CREATOR would read from its end.
        parcel.setDataPosition(0);
        CustomServiceBean parcelled = CustomServiceBean.CREATOR.createFromParcel(parcel);
        for (CustomServiceBean copy : new CustomServiceBean[]{CustomServiceBean.getFromSharedPreferences(context), parcelled}) {
            assertEquals("u1", copy.getUid());
            assertEquals("Ann", copy.getNickName());
            assertEquals(ColorUtil.BLUE, copy.getMainColor());
            assertEquals(0xff112233, copy.getColor());
            assertEquals("s9", copy.getSessionId());
            assertEquals("c7", copy.getChannelCode());
            assertEquals("S1", copy.getRoleServerName());
            assertEquals("99", copy.getRolebalance());
            assertFalse(copy.isShowUploadPhoto());
            assertEquals("7", copy.getAppID_langMap().get("en-us"));
        }

        // Clearing the static singleton makes getInstance build a new id: 32 uppercase hex
        // characters, also stored in the qk_cs_sdk preferences.
        AppHarness.setStatic(DeviceInfo.class, "deviceInfo", null);
        DeviceInfo info = DeviceInfo.getInstance(context);
        assertTrue(info.getDeviceID(), info.getDeviceID().matches("[0-9A-F]{32}"));
        assertEquals(info.getDeviceID(), context.getSharedPreferences("qk_cs_sdk", 0).getString("qk_cs_sdk_device_id", null));

        // An empty argument falls back to the configured code "10001"; a non-empty one is returned
        // as given.
        assertEquals("10001", ParamUtils.getProductCode(""));
        assertEquals("p", ParamUtils.getProductCode("p"));
        assertEquals("12", ParamUtils.getJuHeChannelType());
        assertEquals("10001", ParamUtils.getJuHeProductCode());
        assertEquals("signed out", "", ParamUtils.getJuHeUid());
        assertEquals("no quick-game SDK", "", ParamUtils.getQuickGameUID());
        // The private settings Properties of AppConfig are edited through reflection; removing
        // qk_plugin_product_code makes the fallback "0".
        Field settings = AppConfig.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(AppConfig.getInstance())).remove("qk_plugin_product_code");
        assertEquals("not configured", "0", ParamUtils.getProductCode(""));

        // The channel.properties asset must hold the qk_custom_service_url line.
        assertTrue(QGGetAssetsUtils.getFileString(context, "channel.properties").contains("\nqk_custom_service_url=http://127.0.0.1:8990/chat/\n"));
    }

    @Test
    public void setMediaSavesNothingFromAnErrorStatus() throws Exception {
        // HttpServer picks the longest matching context, so /gone paths get this handler instead
        // of the PNG one.
        server.createContext("/gone", ex -> {
            // Length 0 makes the 404 body chunked.
            ex.sendResponseHeaders(404, 0);
            ex.getResponseBody().write("not found".getBytes());
            ex.close();
        });
        start(true);
        open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("{\"action\":\"setMedia\",\"data\":{\"type\":\"1\",\"src\":\"" + host + "/gone/pic.png\"}}");
        // Waits for either outcome, then expects a failure and no saved file.
        await(() -> sent("setMediaFail").size() + sent("setMediaSuccess").size() == 1);
        assertEquals(1, sent("setMediaFail").size());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "customsdk/pic.png").exists());
    }

    @Test
    public void chatNotificationWorksOnAndroid12AndOpensTheChatOnce() throws Exception {
        // A plain Activity hosts the notification, with no game or plug-in involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(100, 0));
        QKNotification.notify(host, host.getPackageName(), "Service", "Hi", "", "7");
        await(() -> shadowOf(notifications).size() == 1);
        // The content PendingIntent must be immutable.
        assertTrue("Android 12 refuses it otherwise", shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).isImmutable());
        // A REFRESH broadcast to the click receiver starts exactly one activity with that action.
        new QKNotification.NotificationClickReceiver().onReceive(host, new Intent("REFRESH"));
        assertEquals("REFRESH", shadowOf(host).getNextStartedActivity().getAction());
        assertNull("started once", shadowOf(host).getNextStartedActivity());
    }
}
