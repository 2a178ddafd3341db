/*
 * Builds an orthographic matrix that places content of one aspect ratio in a view of another. FIT
 * widens one axis range past -1..1, which shrinks the content and leaves bars. FULL narrows one
 * range below it, which enlarges and crops the content.
 */
package com.qiniu.droid.shortvideo.projection;

import android.opengl.Matrix;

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
        // Until all four sizes are set, the previous matrix stays; a lone size setter with the
        // other pair still zero ends here.
        if (viewWidth == 0 || viewHeight == 0 || contentWidth == 0 || contentHeight == 0) {
            return;
        }

        float canvasRatio = viewHeight * 1.0f / viewWidth;
        float imageRatio = contentHeight * 1.0f / contentWidth;

        if (scaleMode == ScaleMode.FIT) {
            // A taller image than view widens the x range. For example, a 1:1 view with 1:2 content
            // gives -2..2 on x, which halves the drawn width and leaves bars left and right.
            if (canvasRatio < imageRatio) {
                Matrix.orthoM(matrix, 0, -imageRatio / canvasRatio, imageRatio / canvasRatio,
                        -1.0f, 1.0f, -1.0f, 1.0f);
            } else {
                // A wider image than view grows the y range instead: a view with ratio 2 and
                // square content gives -2..2 on y, leaving bars above and below.
                Matrix.orthoM(matrix, 0, -1.0f, 1.0f,
                        -canvasRatio / imageRatio, canvasRatio / imageRatio,
                        -1.0f, 1.0f);
            }
        } else {
            // FULL swaps the branches so the range is narrower than -1..1: a 1:1 view with 1:2
            // content gives y -0.5..0.5, showing the middle half of the height across the full
            // width.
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
