/*
 * with builds a new RequestManager holding the given context's application context; the private
 * constructor keeps the class from being instantiated.
 */
package com.lanmefen.glide;

import android.content.Context;

/**
 * Entry point: Glide.with(context).load(model).into(view), or asBitmap()/asFile() ... submit().
 */
public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }
}
