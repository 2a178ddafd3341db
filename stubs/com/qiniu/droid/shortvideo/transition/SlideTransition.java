/*
 * Stand-in for the qiniu renderer's SlideTransition: the second picture slides in from the side the
 * x, y direction points to (GL axes, y up).
 */
package com.qiniu.droid.shortvideo.transition;

import android.opengl.GLES20;

public class SlideTransition extends Transition {
    private float directionX;
    private float directionY;

    public void setDirection(float x, float y) {
        directionX = x;
        directionY = y;
    }

    @Override
    protected void bindExtras() {
        super.bindExtras();
        GLES20.glUniform2f(2, directionX, directionY);
    }
}
