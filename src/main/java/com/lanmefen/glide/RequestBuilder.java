package com.lanmefen.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lanmefen.glide.request.FutureTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * One load: the model (a drawable resource id or a file path) is decoded off the main
 * thread as a Drawable, a Bitmap or checked as a File. A GIF decodes as its first frame.
 */
public class RequestBuilder<T> {
    private final Context context;
    private final Class<T> resourceClass;
    /**
     * Set by load; while still null, decode turns it into the path "null".
     */
    private Object model;

    RequestBuilder(Context context, Class<T> resourceClass) {
        this.context = context;
        this.resourceClass = resourceClass;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Decodes on a worker thread and sets the result on the view on the main thread.
     */
    public void into(final ImageView view) {
        // The view may only be touched on the main thread, so the worker posts the result there.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // into decodes as a Drawable whatever class this builder was made for.
                    final Drawable drawable = (Drawable) decode(Drawable.class);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageDrawable(drawable);
                        }
                    });
                } catch (Exception e) {
                    // A failed load is only logged; the view keeps whatever it showed before.
                    Log.e("Glide", "load failed: " + model, e);
                }
            }
        }, "glide").start();
    }

    public FutureTarget<T> submit() {
        FutureRequest<T> request = new FutureRequest<>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // A failed cast, like any other thrown error, reaches the caller through get as an
                // ExecutionException.
                return resourceClass.cast(decode(resourceClass));
            }
        });
        // Each submit starts its own thread; the same FutureTask is both the Runnable run there
        // and the handle returned.
        new Thread(request, "glide").start();
        return request;
    }

    /**
     * A resource id gives its drawable; a file is checked, then decoded unless a File is asked for.
     */
    private Object decode(Class<?> as) throws IOException {
        if (model instanceof Integer) {
            // An Integer is always taken as a resource id, before any file handling.
            return context.getResources().getDrawable((Integer) model, null);
        }
        File file = new File(String.valueOf(model));
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        // asFile stops here: the file exists and nothing is decoded.
        if (as == File.class) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // decodeFile gives null when the bytes are not an image it can read.
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        return as == Bitmap.class ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * FutureTask already supplies get, cancel and isDone; this only adds the FutureTarget type.
     */
    private static final class FutureRequest<R> extends FutureTask<R> implements FutureTarget<R> {
        FutureRequest(Callable<R> callable) {
            super(callable);
        }
    }
}
