package com.lanmefen.glide.load.resource.bitmap;

import com.lanmefen.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream with mark and reset whose buffer comes from the pool and goes back to it on close.
 */
public class RecyclableBufferedInputStream extends BufferedInputStream {
    private static final int BUFFER_SIZE = 64 * 1024;

    private final ArrayPool byteArrayPool;

    public RecyclableBufferedInputStream(InputStream in, ArrayPool byteArrayPool) {
        // The size 1 only satisfies the constructor; the buffer is replaced at once with a pooled
        // one.
        super(in, 1);
        this.byteArrayPool = byteArrayPool;
        buf = byteArrayPool.get(BUFFER_SIZE);
    }

    @Override
    public void close() throws IOException {
        // Taken before super.close, which sets buf to null; a second close then finds null and
        // returns nothing twice.
        byte[] buffer = buf;
        super.close();
        if (buffer != null) {
            byteArrayPool.put(buffer);
        }
    }
}
