/*
 * Holds the view size, content size and 4x4 matrix for a projector. The matrix starts as identity,
 * and updateMatrix rewrites it in place after either size changes; FitProjector does this with
 * orthoM, so a caller holding the array from getMatrix sees later updates.
 */
package com.qiniu.droid.shortvideo.projection;

import android.opengl.Matrix;

public abstract class BaseProjector {
    protected float[] matrix = createIdentityMatrix();
    protected float viewWidth;
    protected float viewHeight;
    protected float contentWidth;
    protected float contentHeight;

    public static float[] createIdentityMatrix() {
        float[] mat = new float[16];
        Matrix.setIdentityM(mat, 0);
        return mat;
    }

    public void setContentSize(int width, int height) {
        // Int sizes are compared with the stored floats, so passing the same size again skips
        // updateMatrix.
        if (width != contentWidth || height != contentHeight) {
            contentWidth = width;
            contentHeight = height;
            updateMatrix();
        }
    }

    public void setViewSize(int width, int height) {
        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
            updateMatrix();
        }
    }

    public float[] getMatrix() {
        return matrix;
    }

    protected abstract void updateMatrix();
}
