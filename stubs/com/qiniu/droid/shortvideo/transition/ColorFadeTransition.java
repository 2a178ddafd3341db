/*
 * Stand-in for the qiniu renderer's ColorFadeTransition: one picture fades out to a colour and the
 * next fades in from it; the colour is RGBA in 0..1.
 */
package com.qiniu.droid.shortvideo.transition;

import android.opengl.GLES20;

public class ColorFadeTransition extends Transition {
    private float[] color;

    public void setColor(float[] color) {
        this.color = color;
    }

    @Override
    protected void bindExtras() {
        super.bindExtras();
        GLES20.glUniform4fv(2, 1, color, 0);
    }
}
