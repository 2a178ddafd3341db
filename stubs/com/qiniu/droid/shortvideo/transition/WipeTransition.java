/*
 * Stand-in for the qiniu renderer's WipeTransition: the second picture wipes in from a side; the
 * direction codes 1, 2, 3 and 4 are left, right, top and bottom.
 */
package com.qiniu.droid.shortvideo.transition;

import android.opengl.GLES20;

public class WipeTransition extends Transition {
    private int direction;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    protected void bindExtras() {
        super.bindExtras();
        GLES20.glUniform1i(2, direction);
    }
}
