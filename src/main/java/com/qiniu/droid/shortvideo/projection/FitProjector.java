package com.qiniu.droid.shortvideo.projection;

import android.opengl.Matrix;

/**
 * Builds an orthographic projection that either letterboxes the content (FIT) or crops it to fill
 * the view (FULL).
 */
public class FitProjector extends BaseProjector {
    private ScaleMode scaleMode = ScaleMode.FIT;

    public void setScaleMode(ScaleMode mode) {
        if (scaleMode != mode) {
            scaleMode = mode;
            updateMatrix();
        }
    }

    @Override
    protected void updateMatrix() {
        // Until both sizes are known the matrix keeps its last value, the identity at first,
        // instead of dividing by zero.
        if (viewWidth == 0 || viewHeight == 0 || contentWidth == 0 || contentHeight == 0) {
            return;
        }

        float canvasRatio = viewWidth * 1.0f / viewHeight;
        float imageRatio = contentWidth * 1.0f / contentHeight;

        if (scaleMode == ScaleMode.FIT) {
            // A wider image than view widens the x range. For example, a 1:1 view with 2:1 content
            // gives -2..2 on x, which halves the drawn width and leaves bars above and below.
            if (canvasRatio < imageRatio) {
                Matrix.orthoM(matrix, 0, -imageRatio / canvasRatio, imageRatio / canvasRatio,
                        -1.0f, 1.0f, -1.0f, 1.0f);
            } else {
                Matrix.orthoM(matrix, 0, -1.0f, 1.0f,
                        -canvasRatio / imageRatio, canvasRatio / imageRatio,
                        -1.0f, 1.0f);
            }
        } else {
            // FULL swaps the two branches of FIT, so the shorter axis fills the view and the other
            // axis overflows and is cropped.
            if (canvasRatio < imageRatio) {
                Matrix.orthoM(matrix, 0, -1.0f, 1.0f,
                        -canvasRatio / imageRatio, canvasRatio / imageRatio,
                        -1.0f, 1.0f);
            } else {
                Matrix.orthoM(matrix, 0, -imageRatio / canvasRatio, imageRatio / canvasRatio,
                        -1.0f, 1.0f, -1.0f, 1.0f);
            }
        }
    }

    public enum ScaleMode {
        FULL,
        FIT
    }
}
