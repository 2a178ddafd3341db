/*
 * Checks how ImageHeaderParserUtils uses a list of parsers. It asks them in order and stops at the
 * first known answer. Each parser gets the stream from its start, whether or not the stream
 * supports mark, and a markable stream is left at its start. A null stream answers UNKNOWN or -1.
 */
package com.lanmefen.glide.load;

import com.lanmefen.glide.load.ImageHeaderParser.ImageType;
import com.lanmefen.glide.load.engine.bitmap_recycle.ArrayPool;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ImageHeaderParserUtilsTest {
    /**
     * Holds the first byte each parser read; a repeated 'G' shows the stream was rewound between
     * parsers.
     */
    private final List<Integer> firstBytesSeen = new ArrayList<>();
    private final ArrayPool pool = new ArrayPool();

    /** Reads a few bytes, noting the first, and gives its answer (orientation 6 unless UNKNOWN). */
    private ImageHeaderParser parser(final ImageType answer) {
        return new ImageHeaderParser() {
            @Override
            public ImageType getType(InputStream is) throws IOException {
                firstBytesSeen.add(is.read());
                // Skipping moves past the header's start, so on "GIF89a" a parser handed the same
                // stream without a rewind would read '8' first.
                is.skip(2);
                return answer;
            }

            @Override
            public ImageType getType(ByteBuffer byteBuffer) {
                return answer;
            }

            @Override
            public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
                firstBytesSeen.add(is.read());
                return answer == ImageType.UNKNOWN ? -1 : 6;
            }
        };
    }

    @Test
    public void firstKnownAnswerWinsWithEachParserReadingFromTheStart() throws IOException {
        List<ImageHeaderParser> parsers = Arrays.asList(parser(ImageType.UNKNOWN), parser(ImageType.GIF), parser(ImageType.JPEG));
        byte[] header = "GIF89a".getBytes();
        // Channels.newInputStream gives a stream without mark support, unlike the
        // ByteArrayInputStream used below.
        InputStream withoutMark = Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(header)));
        assertEquals(ImageType.GIF, ImageHeaderParserUtils.getType(parsers, withoutMark, pool));
        // There are two entries, UNKNOWN then GIF; the JPEG parser is never asked.
        assertEquals(Arrays.asList((int) 'G', (int) 'G'), firstBytesSeen);

        firstBytesSeen.clear();
        InputStream marked = new ByteArrayInputStream(header);
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, marked, pool));
        assertEquals(Arrays.asList((int) 'G', (int) 'G'), firstBytesSeen);
        // The markable stream is back at its start after getOrientation.
        assertEquals('G', marked.read());

        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (InputStream) null, pool));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, null, pool));
    }
}
