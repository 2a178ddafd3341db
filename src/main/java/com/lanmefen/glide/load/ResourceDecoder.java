/*
 * Turns a source T into a Resource<Z> at a requested size. handles says whether a source is
 * accepted, and decode may return null.
 */
package com.lanmefen.glide.load;

import android.support.annotation.Nullable;

import com.lanmefen.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    @Nullable
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;

    boolean handles(T source, Options options) throws IOException;
}
