/*
 * Draws textures to a window surface on its own GL thread. start creates the EGL core, setSurface
 * or setSurfaceTexture attaches the output, and setSize builds a FrameProcessor with that
 * viewport. renderFrame draws one texture, stamps it and swaps buffers, so it needs a window
 * surface and an earlier setSize. release frees the processor before the executor destroys the
 * surfaces and the core.
 */
package com.qiniu.droid.shortvideo.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.qiniu.droid.shortvideo.processing.FrameProcessor;

public class ImageRenderer {
    private int width;
    private int height;
    private FrameProcessor frameProcessor;
    private GlExecutor glExecutor = new GlExecutor();

    public void release() {
        glExecutor.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (frameProcessor != null) {
                    frameProcessor.release();
                    frameProcessor = null;
                }
            }
        });
        glExecutor.release();
    }

    public boolean start(Object target, boolean needEglThread) {
        glExecutor.init(target, needEglThread);
        return true;
    }

    public void setSurface(Surface surface, boolean needEglThread) {
        glExecutor.setSurface(surface, needEglThread);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        glExecutor.setSurfaceTexture(surfaceTexture);
    }

    public void setSize(final int width, final int height) {
        // Only a changed size rebuilds the processor; the fields are written on the GL thread,
        // where rebuildProcessor reads them.
        if (this.width != width || this.height != height) {
            glExecutor.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    ImageRenderer.this.width = width;
                    ImageRenderer.this.height = height;
                    rebuildProcessor();
                }
            });
        }
    }

    /**
     * Render the frame
     *
     * @param textureId  The OpenGL Texture ID
     * @param timeMS the time stamp
     */
    public void renderFrame(final int textureId, final long timeMS) {
        glExecutor.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                frameProcessor.drawFrame(textureId, true);
                // Presentation time is in nanoseconds: 40 ms becomes 40,000,000.
                glExecutor.getWindowSurface().setPresentationTime(1000 * 1000 * timeMS);
                glExecutor.getWindowSurface().swapBuffers();
            }
        });
    }

    /**
     * Runs on the GL thread; the old processor is released before its replacement is set up.
     */
    private void rebuildProcessor() {
        if (frameProcessor != null) {
            frameProcessor.release();
        }
        frameProcessor = new FrameProcessor();
        frameProcessor.setViewportSize(width, height);
        frameProcessor.setup();
    }
}
