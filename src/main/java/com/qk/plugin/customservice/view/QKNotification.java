/*
 * Shows a chat notification for an incoming message, with a large icon downloaded from a URL on a
 * background thread, and routes a "REFRESH" broadcast back into an activity start. notify stores
 * the package name and context in static fields, fetches the icon, then calls sendNotification on
 * the main thread. sendNotification registers the shared receiver on first use, builds a
 * notification that opens ChatActivity, and on Android O and newer also sets up a channel. The
 * receiver reads the static context and package name, so notify must have run first, and each
 * later call overwrites them.
 */
package com.qk.plugin.customservice.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.qk.plugin.customservice.utils.GBUtils;
import com.luck.picture.lib.LuckResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QKNotification {
    public static int n = 1;
    public static Context mCtx;
    public static String TAG = "NOTI-TAG";
    public static String appPackageName = "";
    /**
     * True between registReceiver and unRegist; sendNotification reads it so the one receiver
     * instance is registered only once.
     */
    public static boolean isAlreadyResgist = false;
    static NotificationClickReceiver myReceiver = new NotificationClickReceiver();
    /**
     * Notification id, raised after each post, so notifications get ids 0, 1, 2 and so on, and
     * none replaces an earlier one.
     */
    public static int index = 0;

    public static void notify(final Context ctx, String packageName, final String title, final String text, String urlStr, final String content) {
        appPackageName = packageName;
        mCtx = ctx;
        AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect step is bounded, at 6000 ms; reads have no timeout set
                    // here.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    Bitmap bitmap = null;
                    // Any status but 200, or any exception below, yields null, which onPostExecute
                    // replaces with the bundled "qk_kf_head" image.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    conn.disconnect();
                    return bitmap;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the main thread, so the notification is always posted from there, even
                // when the download failed.
                super.onPostExecute(result);
                if (result == null) {
                    result = BitmapFactory.decodeResource(ctx.getResources(), LuckResourceUtil.getRawId(ctx, "qk_kf_head"));
                }
                sendNotification(ctx, result, title, text, content);
            }
        };
        asyncTask.execute(urlStr);
    }

    private static void sendNotification(Context context, Bitmap bitmapIcon, String title, String text, String id) {
        if (!isAlreadyResgist) {
            registReceiver(context);
        }
        // The intent is explicit to ChatActivity; its "REFRESH" action matches the receiver's
        // filter but is delivered to the activity, not broadcast.
        Intent intent = new Intent("REFRESH");
        intent.setClass(context, ChatActivity.class);
        // Android 12 and newer refuse a PendingIntent that does not say whether it is mutable.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Before Android O the sound comes from the builder, pointing at the raw "message"
        // resource of this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + LuckResourceUtil.getRawId(context, "message"));
            builder.setSound(soundUri);
        }
        builder.setLargeIcon(bitmapIcon)
                .setSmallIcon(LuckResourceUtil.getDrawableId(context, "ic_launcher")) // 设置通知小ICON
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentTitle("" + title)
                .setContentText(text)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on the channel's own sound and importance apply instead of the
            // builder's; createNotificationChannel with an id that already exists leaves those
            // settings as first created.
            String channelId = "10086";
            String name = "gamebox";
            String description = "gamebox_notifi";
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(true);
            }
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.enableLights(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            int soundId = LuckResourceUtil.getRawId(context, "message");
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
            Log.e("gamebox", "message :" + soundId + "");
            Log.e("gamebox", "new_dynamic :" + soundUri);
            Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), soundUri);
            // Plays the same sound right away through RingtoneManager, besides the sound set on
            // the channel.
            ringtone.play();
            channel.setSound(soundUri, audioAttributes);
            notifyManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        // Posting needs the channel to exist first on Android O and newer, which the block above
        // ensures.
        notifyManager.notify(index++, builder.build());
        Log.d("gamebox", "sendNotification af notify:" + text);
    }

    static void registReceiver(Context context) {
        Log.e("gamebox", "Regeist Receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH");
        // RECEIVER_NOT_EXPORTED exists only from API 33; with it, broadcasts from other apps do
        // not reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(myReceiver, filter);
        }
        isAlreadyResgist = true;
    }

    /**
     * Clears the flag so the next sendNotification registers again; unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    static void unRegist(Context context) {
        context.unregisterReceiver(myReceiver);
        isAlreadyResgist = false;
    }

    /**
     * Drops any selector and every URI-permission grant flag, so starting the intent passes on no
     * URI access that the sender attached.
     */
    private static void stripGrants(Intent intent) {
        intent.setSelector(null);
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }

    /**
     * Registered at runtime only, for the "REFRESH" action, and works through the static mCtx and
     * appPackageName set by the latest notify call.
     */
    public static class NotificationClickReceiver extends BroadcastReceiver {
        /**
         * 处理收到的Intent
         */
        @Override
        public void onReceive(Context context, Intent mainIntent) {
            Log.i("gamebox", "BROADCAST ON RECEIVEE");
            if (mainIntent != null) {
                // Grants are removed before either startActivity call below, so both start the
                // stripped intent.
                stripGrants(mainIntent);
            }
            // With a stored package, the intent is started below only while that package is
            // installed, so it is never started twice.
            if (mainIntent == null) {
                Toast.makeText(mCtx, "未安装", Toast.LENGTH_LONG).show();
            } else if (appPackageName.equals("")) {
                // With no package stored, the received intent is started directly.
                mCtx.startActivity(mainIntent);
            }
            if (!appPackageName.equals("")) {
                GBUtils.getInstance();
                // With a package stored, the intent is started only if checkAppInstalled reports
                // that package as installed; otherwise nothing happens.
                if (GBUtils.checkAppInstalled(mCtx, appPackageName)) {
                    PackageManager packageManager = mCtx.getPackageManager();
                    Intent intent = new Intent();
                    if (mainIntent == null) {
                        Toast.makeText(mCtx, "未安装", Toast.LENGTH_LONG).show();
                    } else {
                        mCtx.startActivity(mainIntent);
                    }
                }
            }
        }
    }
}
