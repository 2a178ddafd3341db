package com.lanmefen.glide.load;

import com.lanmefen.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads an image's kind and orientation from its first bytes.
 */
public interface ImageHeaderParser {
    /**
     * The kinds a header can be read as; UNKNOWN covers any other.
     */
    enum ImageType {
        GIF,
        JPEG,
        PNG,
        WEBP,
        UNKNOWN
    }

    ImageType getType(InputStream is) throws IOException;

    ImageType getType(ByteBuffer byteBuffer) throws IOException;

    /**
     * -1 when no orientation is known.
     */
    int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException;
}
