/*
 * Stand-in for the qiniu renderer's Transition: a GlFilter that blends its input texture with a
 * second texture (or a colour) at a progress from 0 to 1. Under Robolectric GLES20 draws nothing.
 */
package com.qiniu.droid.shortvideo.transition;

import android.opengl.GLES20;

import com.qiniu.droid.shortvideo.filter.GlFilter;

public class Transition extends GlFilter {
    private float progress;
    private int secondTexture;

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSecondTexture(int texture) {
        secondTexture = texture;
    }

    @Override
    protected void bindExtras() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
        GLES20.glUniform1f(1, progress);
    }
}
