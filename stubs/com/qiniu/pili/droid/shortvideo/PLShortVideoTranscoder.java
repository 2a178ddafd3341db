/*
 * Stand-in for the short-video SDK's PLShortVideoTranscoder: a video codec is a device here, so
 * transcode copies the source to the destination on a worker thread without re-encoding,
 * reporting progress up to 1.0, then success, or failure when the source cannot be read.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {
    /** The code onSaveVideoFailed gets when the source cannot be read or the copy not written. */
    private static final int ERROR_IO = -1;

    private final String srcPath;
    private final String destPath;

    public PLShortVideoTranscoder(Context context, String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void transcode(int width, int height, int bitrate, boolean reverse, final PLVideoSaveListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = new File(srcPath).length();
                long done = 0;
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        listener.onProgressUpdate((float) done / total);
                    }
                } catch (IOException e) {
                    listener.onSaveVideoFailed(ERROR_IO);
                    return;
                }
                listener.onSaveVideoSuccess(destPath);
            }
        }, "transcoder").start();
    }
}
