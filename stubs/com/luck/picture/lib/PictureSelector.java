/*
 * Small working replacement for the picture picker's PictureSelector: opens the system's content
 * picker or camera (see PictureSelectionModel) and turns their result into LocalMedia.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The pick last started by forResult; its result is read against its settings. */
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * Built from the last forResult pick, unlike the library, which reads the Intent.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return pending == null ? new ArrayList<LocalMedia>() : pending.collect(data);
    }
}
