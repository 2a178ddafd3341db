/*
 * Stand-in for the qiniu renderer's ScaleFilter: a GlFilter whose matrix is a FitProjector built
 * from the viewport and content sizes.
 */
package com.qiniu.droid.shortvideo.filter;

import com.qiniu.droid.shortvideo.projection.FitProjector;

public class ScaleFilter extends GlFilter {
    private final FitProjector projector = new FitProjector();

    public void setScaleMode(FitProjector.ScaleMode mode) {
        projector.setScaleMode(mode);
    }

    public void setContentSize(int width, int height) {
        projector.setContentSize(width, height);
    }

    @Override
    public void setViewportSize(int width, int height) {
        super.setViewportSize(width, height);
        projector.setViewSize(width, height);
    }

    @Override
    protected float[] getMatrix() {
        return projector.getMatrix();
    }
}
