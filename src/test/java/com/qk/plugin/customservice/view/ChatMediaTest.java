/*
 * Drives the chat page's media path under Robolectric. The picker builder opens system gallery and
 * camera screens and turns their replies into LocalMedia; the image loader shows resources and
 * decodes files; the transcoder copies videos and reports through a listener. Content URIs are
 * served by the shadow content resolver. The loader and transcoder finish on other threads, so
 * tests poll the main looper or wait on a latch. The last test runs ChatActivity end to end,
 * reading from the log the messages it sends to its page.
 */
package com.qk.plugin.customservice.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.lanmefen.glide.Glide;
import com.luck.picture.lib.LuckResourceUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.ResultWrapper;
import com.qk.plugin.customservice.utils.EventCenter;

import org.cocos2dx.javascript.AppHarness;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The media calls ChatActivity makes: the picker, the image loader and the video transcoder. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppHarness.reset();
        // A plain activity, brought up through setup, hosts the picker and supplies the cache dir.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4x3 bitmap at quality 100; its width is checked again after decoding.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static boolean isJpeg(String path) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // A JPEG starts with the bytes FF D8; the masks compare them as unsigned values.
        return (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    /** A gallery item: its type comes from the provider, its bytes from the resolver. */
    private Uri item(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://com.cn.talvoto.and.picprovider/picker/" + name);
        // The shadow resolver returns these bytes when the URI is opened.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    private void pickFromGallery() {
        // Opens the gallery for images and videos, with up to 9 items, a camera tile, GIFs allowed
        // and compression on. The request code 188 is checked on the started intent.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofAll()).isCamera(true).maxSelectNum(9)
                .isGif(true).compress(true).compressMaxKB(1024 * 1024 * 10).forResult(188);
    }

    @Test
    public void galleryAndCameraAskTheSystemScreensAndTheShotComesBack() throws IOException {
        pickFromGallery();
        // The builder starts a system screen; the shadow keeps the started intent so it can be
        // inspected.
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("*/*", gallery.intent.getType());
        assertArrayEquals(new String[]{"image/*", "video/*"}, gallery.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(gallery.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        PictureSelector.create(activity).openCamera(PictureMimeType.ofAll()).maxSelectNum(1).minSelectNum(1)
                .selectionMode(1).previewImage(true).compressGrade(1).isCamera(false).compress(true).compressMode(1)
                .forResult(188);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The shot is expected under the cache dir at the provider URI's path, so the test writes
        // a JPEG there as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cn.talvoto.and.picprovider", output.getAuthority());
        File shot = new File(activity.getCacheDir(), output.getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(jpeg());
        }
        // With no data intent, the result is read from the camera output. It points at the written
        // shot and carries a compressed JPEG copy.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(null);
        assertEquals(shot.getPath(), result.get(0).getPath());
        assertEquals("image/jpeg", result.get(0).getPictureType());
        assertTrue(isJpeg(result.get(0).getCompressPath()));
    }

    @Test
    public void twoImagesAndAVideoBecomeLocalFilesWithTheStillImageCompressed() throws IOException {
        pickFromGallery();
        // These bytes are never decoded. Only the still photo is compressed, and the GIF and video
        // are expected back byte for byte.
        byte[] gif = "GIF89a-frames".getBytes();
        byte[] video = "mp4-bytes".getBytes();
        ClipData clip = ClipData.newRawUri(null, item("photo.jpg", jpeg()));
        clip.addItem(new ClipData.Item(item("moving.gif", gif)));
        clip.addItem(new ClipData.Item(item("clip.mp4", video)));
        Intent data = new Intent();
        data.setClipData(clip);
        // ClipData carries the three picked URIs, and the result keeps their order.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);

        assertEquals(3, result.size());
        LocalMedia photo = result.get(0);
        assertEquals("image/jpeg", photo.getPictureType());
        assertTrue(photo.isCompressed());
        assertTrue(isJpeg(photo.getCompressPath()));
        assertTrue(PictureMimeType.isGif(result.get(1).getPictureType()));
        assertFalse(result.get(1).isCompressed());
        assertArrayEquals(gif, Files.readAllBytes(new File(result.get(1).getPath()).toPath()));
        LocalMedia clipMedia = result.get(2);
        assertTrue(PictureMimeType.isVideo(clipMedia.getPictureType()));
        assertFalse(clipMedia.isCompressed());
        assertTrue("the transcoder names its copy after the .mp4", clipMedia.getPath().endsWith(".mp4"));
        assertArrayEquals(video, Files.readAllBytes(new File(clipMedia.getPath()).toPath()));
    }

    @Test
    public void loaderShowsAResourceAndDecodesPickedFiles() throws Exception {
        ImageView view = new ImageView(activity);
        Glide.with(activity.getApplication()).load(LuckResourceUtil.getDrawableId(activity, "launch_icon")).into(view);
        // The resource is applied later on the main thread, so the view is still empty right after
        // into().
        assertNull("set on the main thread", view.getDrawable());
        // Polls up to 100 times, 20 ms apart, idling the main looper so the posted result is
        // applied.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg());
        }
        // submit().get() blocks until the decode finishes; the 4 px width shows the real file was
        // read.
        Bitmap bitmap = Glide.with(activity).asBitmap().load(picked.getPath()).submit().get();
        assertEquals(4, bitmap.getWidth());
        assertEquals(picked, Glide.with(activity).asFile().load(picked.getPath()).submit().get());
        try {
            // A missing file surfaces as an ExecutionException from get().
            Glide.with(activity).asBitmap().load(picked.getPath() + ".gone").submit().get();
            fail();
        } catch (ExecutionException expected) {
        }
    }

    /**
     * Records one save outcome. Success or failure counts the latch down once, cancel does not,
     * and progress values are kept in arrival order.
     */
    private static class Saved implements PLVideoSaveListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Float> progress = new ArrayList<>();
        String path;
        Integer failure;

        Saved await() throws InterruptedException {
            // Fails the test if neither callback arrives within 5 s.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }

        @Override
        public void onSaveVideoSuccess(String destPath) {
            path = destPath;
            done.countDown();
        }

        @Override
        public void onSaveVideoFailed(int errorCode) {
            failure = errorCode;
            done.countDown();
        }

        @Override
        public void onSaveVideoCanceled() {
        }

        @Override
        public void onProgressUpdate(float percentage) {
            progress.add(percentage);
        }
    }

    @Test
    public void transcoderCopiesTheVideoOrReportsAnUnreadableSource() throws Exception {
        File source = new File(activity.getCacheDir(), "v.mp4");
        // 300 KiB of the byte 7, so the copy can be compared byte for byte.
        byte[] video = new byte[300 * 1024];
        Arrays.fill(video, (byte) 7);
        Files.write(source.toPath(), video);
        // The destination uses the same _quick_copy_N.mp4 naming that the last test expects.
        String dest = source.getPath().replace(".mp4", "_quick_copy_1.mp4");
        Saved saved = new Saved();
        new PLShortVideoTranscoder(activity, source.getPath(), dest).transcode(720, 1280, 2000000, false, saved);
        assertEquals(dest, saved.await().path);
        assertArrayEquals(video, Files.readAllBytes(new File(dest).toPath()));
        // The last progress report is 1.
        assertEquals(1f, saved.progress.get(saved.progress.size() - 1), 0f);

        Saved failed = new Saved();
        // A missing source ends in onSaveVideoFailed with a code and no path.
        new PLShortVideoTranscoder(activity, source.getPath() + ".gone", dest + ".out").transcode(720, 1280, 2000000, false, failed);
        assertNull(failed.await().path);
        assertNotNull(failed.failure);
    }

    /** The last message the chat page got with this action, or null. */
    private static JSONObject sent(String action) {
        // Keeps the last match, so a later message with the same action replaces an earlier one.
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("qk.cs.js")) {
            if (item.msg.contains("\"action\":\"" + action + "\"")) {
                try {
                    // The logged message wraps the JSON in a call, as in fn({...}). The text
                    // between the first '(' and the final character is parsed.
                    found = new JSONObject(item.msg.substring(item.msg.indexOf('(') + 1, item.msg.length() - 1));
                } catch (JSONException e) {
                    // A matching message that does not parse fails the test and shows the message.
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return found;
    }

    @Test
    public void chatSendsImagesBesideAVideoAndGifsAsTheyAreAndTranscodesAMovIntoACopy() throws Exception {
        // The service is started on a host activity before ChatActivity is built.
        QKCustomService.getInstance().onStart(activity);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        EventBus.getDefault().post(new EventCenter<>(new JSONObject("{\"type\":\"chat\",\"maxSelectNum\":\"3\",\"api\":\"http://127.0.0.1:1/\"}"), 175));
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), jpeg());
        // The GIF is given in Base64 so its bytes can be compared with what the page sends.
        byte[] gif = Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", Base64.DEFAULT);
        File moving = new File(chat.getCacheDir(), "moving.gif");
        Files.write(moving.toPath(), gif);
        File big = new File(chat.getCacheDir(), "big.MOV");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // A sparse 21 MiB (22,020,096 byte) file. Its length is checked at the end to show the
            // source is left whole.
            file.setLength(21 << 20);
        }
        // Width 720 and height 1280 are registered for the source and for copies _quick_copy_1 to
        // _quick_copy_5, so any of them reads back with a size.
        for (int i = 0; i <= 5; i++) {
            String copy = i == 0 ? big.getPath() : big.getPath().replace(".MOV", "_quick_copy_" + i + ".mp4");
            ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        }
        List<LocalMedia> picked = Arrays.asList(new LocalMedia(photo.getPath(), "image/jpeg", null),
                new LocalMedia(moving.getPath(), "image/gif", null), new LocalMedia(big.getPath(), "video/quicktime", null));
        // The picks (photo, GIF, MOV, in that order) reach the page as a result under code 179.
        EventBus.getDefault().post(new EventCenter<>(new ResultWrapper(picked, "chat"), 179));
        // Waits up to 1500 rounds of 10 ms, idling the main looper, until both the image message
        // and the video failure message are logged.
        for (int i = 0; i < 1500 && (sent("selectImage") == null || sent("uploadVideoFail") == null); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull("the images are sent though a video was picked too", sent("selectImage"));
        // There are two paths, the photo and the GIF but not the video. The GIF is sent as its own
        // bytes in Base64 without line breaks.
        JSONArray paths = sent("selectImage").getJSONObject("params").getJSONArray("path");
        assertEquals(2, paths.length());
        assertEquals("the GIF's own bytes", Base64.encodeToString(gif, Base64.NO_WRAP), paths.getString(1));
        assertNotNull("the upload ends", sent("uploadVideoFail"));
        assertEquals("the picked video is kept whole", 21 << 20, big.length());
        // The first retry copy must not remain once the upload ends.
        assertFalse("a retried copy is removed", new File(big.getPath().replace(".MOV", "_quick_copy_1.mp4")).exists());
    }
}
