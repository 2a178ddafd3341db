/*
 * Turns an image file into a canvas-sized GL texture. load decodes the file and uploads it on a
 * private GL thread whose context shares the given one. setupFilters then renders the upload
 * through a vertically flipping filter into an image-sized texture, and through a FIT scale filter
 * into a canvas-sized one, which getTexture returns. load must come first, because it creates the
 * executor every other method uses.
 */
package com.qiniu.droid.shortvideo.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.qiniu.droid.shortvideo.filter.GlFilter;
import com.qiniu.droid.shortvideo.filter.ScaleFilter;
import com.qiniu.droid.shortvideo.projection.FitProjector;
import com.qiniu.droid.shortvideo.util.GlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapTexture {
    private GlExecutor executor;
    private String imagePath;
    private int imageWidth;
    private int imageHeight;
    private GlFilter glFilter;
    private ScaleFilter scaleFilter;
    private int sourceTexture;
    private int outputTexture;
    private int canvasWidth = 480;
    private int canvasHeight = 480;

    /**
     * Rebuilds both filters from scratch, releasing any old ones first; it reads sourceTexture and
     * the image size set by load.
     */
    private void setupFilters() {
        executor.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (glFilter != null) {
                    glFilter.release();
                }
                glFilter = new GlFilter();
                glFilter.setFlipVertical(true);
                glFilter.setViewportSize(imageWidth, imageHeight);
                glFilter.setOutputSize(imageWidth, imageHeight);
                glFilter.setup();

                // The flipped, image-sized texture is the input of the scale filter, which is
                // given both the canvas and the image size.
                int outTexture = glFilter.renderToTexture(sourceTexture, true);

                if (scaleFilter != null) {
                    scaleFilter.release();
                }
                scaleFilter = new ScaleFilter();
                scaleFilter.setScaleMode(FitProjector.ScaleMode.FIT);
                scaleFilter.setViewportSize(canvasWidth, canvasHeight);
                scaleFilter.setOutputSize(canvasWidth, canvasHeight);
                scaleFilter.setContentSize(imageWidth, imageHeight);
                scaleFilter.setup();
                outputTexture = scaleFilter.renderToTexture(outTexture, true);
                // Flushes so the queued commands are submitted before other threads sharing the
                // context sample outputTexture.
                GLES20.glFlush();
            }
        });
    }

    public void release() {
        executor.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // The upload is deleted, then both filters are released, and finally the private
                // GL thread and its EGL objects are ended.
                GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
                if (scaleFilter != null) {
                    scaleFilter.release();
                }
                if (glFilter != null) {
                    glFilter.release();
                }
                executor.release();
            }
        });
    }

    public void load(Object eglContext, String filePath) {
        this.imagePath = filePath;
        executor = new GlExecutor();
        executor.init(eglContext, true);
        executor.createOffscreenSurface();

        executor.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the private thread, where createOffscreenSurface has made a context
                // current for the upload.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                // Four bytes per pixel, so a 100x50 image needs 20000 bytes; pixels are copied
                // only for ARGB_8888, otherwise the direct buffer stays as allocated.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                    bitmap.copyPixelsToBuffer(byteBuffer);
                    byteBuffer.position(0);
                }
                sourceTexture = GlUtils.createTexture(byteBuffer, imageWidth, imageHeight, GLES20.GL_RGBA);

                bitmap.recycle();
                // Already on the GL thread, so the runOnGlThread inside setupFilters runs inline
                // instead of waiting on itself.
                setupFilters();
            }
        });
    }

    public void setCanvasSize(int width, int height) {
        // Only a real change re-renders, and the new scaled texture replaces outputTexture.
        if (canvasWidth != width || canvasHeight != height) {
            canvasWidth = width;
            canvasHeight = height;
            setupFilters();
        }
    }

    public int getTexture() {
        return outputTexture;
    }
}
