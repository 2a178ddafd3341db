/*
 * Stand-in for the qiniu renderer's FrameProcessor: draws a texture over the viewport of the
 * current surface. Under Robolectric GLES20 draws nothing; the last drawn texture is kept.
 */
package com.qiniu.droid.shortvideo.processing;

import android.opengl.GLES20;

public class FrameProcessor {
    private int viewportWidth;
    private int viewportHeight;
    private int program;
    private int drawnTexture;

    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setup() {
        program = GLES20.glCreateProgram();
    }

    public void drawFrame(int texture, boolean clear) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        if (clear) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        drawnTexture = texture;
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
