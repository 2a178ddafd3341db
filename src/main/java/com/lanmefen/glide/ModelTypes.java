/*
 * Declares one load overload per accepted model type, each returning a T that @CheckResult expects
 * callers to use. Resource ids arrive boxed as a nullable Integer.
 */
package com.lanmefen.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import java.io.File;
import java.net.URL;

interface ModelTypes<T> {
    @CheckResult
    T load(@Nullable Bitmap bitmap);

    @CheckResult
    T load(@Nullable Drawable drawable);

    @CheckResult
    T load(@Nullable Uri uri);

    @CheckResult
    T load(@Nullable File file);

    @CheckResult
    T load(@DrawableRes @RawRes @Nullable Integer resourceId);

    /**
     * Overloads resolve on the static type, so a String held in an Object variable reaches this
     * one rather than load(String).
     */
    @CheckResult
    T load(@Nullable Object model);

    @CheckResult
    T load(@Nullable String str);

    @Deprecated
    @CheckResult
    T load(@Nullable URL url);

    @CheckResult
    T load(@Nullable byte[] bytes);
}
