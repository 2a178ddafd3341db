/*
 * Chooses what a load decodes to: load returns a Drawable builder with its model already set,
 * while asBitmap and asFile return builders whose model the caller then sets with load. Each call
 * makes a new builder around the one stored context.
 */
package com.lanmefen.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Starts loads for one context, choosing what the result is decoded as.
 */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(context, Drawable.class).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }

    public RequestBuilder<File> asFile() {
        return new RequestBuilder<>(context, File.class);
    }
}
