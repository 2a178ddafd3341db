/*
 * Robolectric tests of GeneralSDK behind a launched AppActivity. They cover the launch overlay and
 * its two close conditions, the store, web and download fallback of OPEN_STORE_OR_APP_URL, text
 * sharing, the back key, pause and resume events, and the settings prompt after a denied
 * permission. Each test resets the harness and launches afresh.
 */
package com.obreza.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralSDKTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        controller = AppHarness.launch();
        activity = controller.get();
    }

    /**
     * Two children mean the overlay lies over the game's view; one means it has been removed.
     */
    private int contentChildren() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Matching the name with its quotes keeps a longer event name that merely contains it from
     * counting.
     */
    private long count(String event) {
        return AppHarness.scripts().stream().filter(s -> s.contains("\"" + event + "\"")).count();
    }

    @Test
    public void overlayClosesOnlyOnceBothTimerAndLoadCompleteCame() {
        AppHarness.emit("LOAD_COMPLETE", "");
        idle(1500);
        // LOAD_COMPLETE at once plus 1500 ms does not close the overlay, but 2500 ms does. The
        // timer therefore fires after more than 1500 ms and at most 2500 ms.
        assertEquals("load alone keeps it", 2, contentChildren());
        idle(1000);
        assertEquals(1, contentChildren());
    }

    @Test
    public void overlayWaitsForLoadCompleteAfterTheTimer() {
        idle(3000);
        assertEquals("timer alone keeps it", 2, contentChildren());
        AppHarness.emit("LOAD_COMPLETE", "");
        // With the timer long past, the overlay goes within 500 ms of LOAD_COMPLETE.
        idle(500);
        assertEquals(1, contentChildren());
    }

    private Intent openStore() {
        AppHarness.emit("OPEN_STORE_OR_APP_URL", "");
        // Returns the Intent just started, or null when the emit started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storeThenWebThenDownloadedAddressThenTip() throws Exception {
        // Port 0 lets the system choose a free port; /latest answers with the installer address as
        // its body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String installer = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        server.createContext("/latest", exchange -> {
            byte[] body = installer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            GeneralSDK.APPSTORE_JUMP_URL = "market://details?id=com.cn.talvoto.and";
            GeneralSDK.WEB_JUMP_URL = "http://127.0.0.1/web";
            GeneralSDK.WEB_DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/latest";
            // Each step empties the preferred address to reach the next: the store, then the web
            // page, then the address fetched from the download URL, then a tip.
            assertEquals(GeneralSDK.APPSTORE_JUMP_URL, openStore().getDataString());

            GeneralSDK.APPSTORE_JUMP_URL = "";
            assertEquals(GeneralSDK.WEB_JUMP_URL, openStore().getDataString());

            GeneralSDK.WEB_JUMP_URL = "";
            Intent opened = openStore();
            // The fetched address arrives asynchronously. The loop polls up to 100 times, sleeping
            // 50 ms and idling the looper each time, so it waits about five seconds at most.
            for (int i = 0; i < 100 && opened == null; i++) {
                Thread.sleep(50);
                idle(10);
                opened = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(installer, opened.getDataString());
        } finally {
            // Stopping in finally keeps a failing assert from leaving the server listening.
            server.stop(0);
        }

        GeneralSDK.WEB_DOWNLOAD_URL = "";
        // With all three addresses empty, nothing is started and a dialog shows this message.
        assertNull(openStore());
        AlertDialog tip = (AlertDialog) getLatestDialog();
        assertEquals("当前未配置任何跳转参数", shadowOf(tip).getMessage().toString());
    }

    @Test
    public void shareGoesToAnAppThatTakesText() {
        // Until some activity resolves a text/plain ACTION_SEND, sharing starts nothing.
        AppHarness.emit("SHARE_CONTENT", "{\"content\":\"come and play\"}");
        assertNull("nobody takes text", shadowOf(activity).getNextStartedActivity());

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new android.content.pm.ActivityInfo();
        sharer.activityInfo.packageName = "com.example.share";
        sharer.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), Collections.singletonList(sharer));
        AppHarness.emit("SHARE_CONTENT", "{\"content\":\"come and play\"}");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The content field of the JSON data becomes EXTRA_TEXT.
        assertEquals("come and play", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backKeyReleaseGoesToTheGame() {
        AppHarness.emit("LOAD_COMPLETE", "");
        // The key down is swallowed without an event; only the release sends ON_CLICK_BACK, and
        // dispatch answers false both times.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, count("ON_CLICK_BACK"));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, count("ON_CLICK_BACK"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeTellTheGame() {
        AppHarness.emit("LOAD_COMPLETE", "");
        controller.pause();
        assertEquals(1, count("ON_ENTER_BACK"));
        controller.resume();
        // The count is two because the launch's own resume already counted once.
        assertEquals(2, count("ON_ENTER_FRONT"));
    }

    @Test
    public void deniedPermissionWithRationaleLeadsToTheAppSettings() {
        // With a rationale to show, a denied result brings up a dialog. Its positive button opens
        // this app's details settings and finishes the activity.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
