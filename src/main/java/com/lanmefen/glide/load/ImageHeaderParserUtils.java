/*
 * Asks a list of ImageHeaderParser instances, in list order, for an image's type or orientation.
 * It returns the first definite answer, or UNKNOWN or -1 when no parser gives one. The stream
 * overloads mark the stream once, buffering it through the ArrayPool when marking is unsupported,
 * and reset after every parser so each one starts from the same point.
 */
package com.lanmefen.glide.load;

import android.support.annotation.Nullable;

import com.lanmefen.glide.load.ImageHeaderParser.ImageType;
import com.lanmefen.glide.load.engine.bitmap_recycle.ArrayPool;
import com.lanmefen.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
    /**
     * The limit is 5 * 1024 * 1024 bytes, which is how far parsers may read past the mark and
     * still be rewound by reset.
     */
    private static final int MARK_READ_LIMIT = 5242880;

    private ImageHeaderParserUtils() {
    }

    public static ImageType getType(List<ImageHeaderParser> parsers, @Nullable InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        InputStream toUse = is;
        if (!is.markSupported()) {
            toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
        }
        toUse.mark(MARK_READ_LIMIT);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageType type = parser.getType(toUse);
                if (type != ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // This runs on return and on exception too, so a successful lookup also leaves the
                // stream back at the mark.
                toUse.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    public static ImageType getType(List<ImageHeaderParser> parsers, @Nullable ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageType type = parsers.get(i).getType(byteBuffer);
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, @Nullable InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            // -1 means "no orientation" for a null stream, and the same value from a parser makes
            // the loop move on to the next one.
            return -1;
        }
        InputStream toUse = is;
        if (!is.markSupported()) {
            toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
        }
        toUse.mark(MARK_READ_LIMIT);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                int orientation = parser.getOrientation(toUse, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                toUse.reset();
            }
        }
        return -1;
    }
}
