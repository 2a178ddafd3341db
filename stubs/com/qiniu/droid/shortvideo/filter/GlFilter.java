/*
 * Stand-in for the qiniu renderer's GlFilter: draws the input texture through its matrix into an
 * output texture of the output size and returns that texture. Under Robolectric GLES20 hands out
 * the ids and draws nothing.
 */
package com.qiniu.droid.shortvideo.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.qiniu.droid.shortvideo.util.GlUtils;

/**
 * Call setOutputSize before setup, because setup allocates the output texture at the size set
 * then; renderToTexture reads the viewport size on every draw. Subclasses change drawing only
 * through getMatrix and bindExtras, and release frees what setup created.
 */
public class GlFilter {
    protected int viewportWidth;
    protected int viewportHeight;
    protected int outputWidth;
    protected int outputHeight;
    private boolean flipVertical;
    private int program;
    private int framebuffer;
    private int outputTexture;
    private int inputTexture;

    public void setFlipVertical(boolean flip) {
        flipVertical = flip;
    }

    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setup() {
        program = GLES20.glCreateProgram();
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        outputTexture = GlUtils.createTexture(null, outputWidth, outputHeight, GLES20.GL_RGBA);
    }

    protected float[] getMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        if (flipVertical) {
            Matrix.scaleM(matrix, 0, 1, -1, 1);
        }
        return matrix;
    }

    /** Binds textures and sets uniforms beyond the input texture and matrix; none here. */
    protected void bindExtras() {
    }

    public int renderToTexture(int texture, boolean clear) {
        inputTexture = texture;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTexture, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        if (clear) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniformMatrix4fv(0, 1, false, getMatrix(), 0);
        bindExtras();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture;
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
        GLES20.glDeleteProgram(program);
        outputTexture = 0;
    }
}
