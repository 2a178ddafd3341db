/*
 * Small working replacement for the picture picker's PictureSelectionModel: the gallery is the
 * system's content picker (ACTION_GET_CONTENT), the camera the system camera (ACTION_IMAGE_CAPTURE)
 * writing into a cache file shared through PicFileProvider. Picked content is copied into the
 * cache; with compress(true) each still image also gets a JPEG copy. The system screens have no
 * camera tile, preview, gif filter, minimum or grades, so those settings have no effect here.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings build up on one builder. forResult starts the system activity and stores the builder in
 * PictureSelector.pending, so obtainMultipleResult later reads the reply using this builder's
 * camera file, limit and compression flag; a newer forResult replaces it. Gallery picks beyond
 * maxSelectNum are dropped, and a camera shot counts only when its file is non-empty.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 1;
    private boolean compress;
    private int compressMaxKB = Integer.MAX_VALUE;
    private File cameraFile;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    /**
     * This setting is ignored here, so only maxSelectNum decides whether the picker allows several
     * items. In the library, the selection mode itself chooses between single and multiple
     * picking.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel compressGrade(int compressGrade) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressMode(int compressMode) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel compressMaxKB(int compressMaxKB) {
        this.compressMaxKB = compressMaxKB;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            cameraFile = new File(pickDir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri uri = PicFileProvider.getUriForFile(activity, activity.getPackageName() + ".picprovider", cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            if (mimeType == PictureMimeType.ofImage()) {
                intent.setType("image/*");
            } else if (mimeType == PictureMimeType.ofVideo()) {
                intent.setType("video/*");
            } else {
                intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
        }
        PictureSelector.pending = this;
        activity.startActivityForResult(intent, requestCode);
    }

    List<LocalMedia> collect(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (camera) {
            if (cameraFile.length() > 0) {
                result.add(media(cameraFile, "image/jpeg"));
            }
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), maxSelectNum))) {
            String type = resolver.getType(uri);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            try (InputStream in = resolver.openInputStream(uri)) {
                File copy = File.createTempFile("pick", ext == null ? "" : "." + ext, pickDir(activity));
                try (OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                result.add(media(copy, type));
            } catch (IOException e) {
                Log.e("PictureSelector", "cannot copy " + uri, e);
            }
        }
        return result;
    }

    private LocalMedia media(File file, String type) {
        String compressPath = null;
        if (compress && type != null && type.startsWith("image/") && !PictureMimeType.isGif(type)) {
            compressPath = compressed(file);
        }
        return new LocalMedia(file.getPath(), type, compressPath);
    }

    /** A JPEG copy next to the file, lowering the quality until it fits compressMaxKB; null when it does not decode. */
    private String compressed(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes;
        int quality = 90;
        do {
            bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > compressMaxKB * 1024L && quality > 0);
        File out = new File(file.getParent(), file.getName().replaceFirst("\\.[^.]*$", "") + "_compressed.jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
            return out.getPath();
        } catch (IOException e) {
            Log.e("PictureSelector", "cannot compress " + file, e);
            return null;
        }
    }

    private static File pickDir(Context context) {
        File dir = new File(context.getCacheDir(), "picker");
        dir.mkdirs();
        return dir;
    }
}
