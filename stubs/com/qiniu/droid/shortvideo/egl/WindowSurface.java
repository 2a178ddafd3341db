/*
 * Stand-in for the qiniu renderer's WindowSurface (an EGL window surface): keeps the Surface,
 * the presentation time of the next frame and the count of frames swapped to it.
 */
package com.qiniu.droid.shortvideo.egl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class WindowSurface {
    private EglCore core;
    private Surface surface;
    private final boolean releaseSurface;
    private long presentationTimeNs;
    private int framesSwapped;

    public WindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public WindowSurface(EglCore core, SurfaceTexture surfaceTexture) {
        this(core, new Surface(surfaceTexture), true);
    }

    public void makeCurrent() {
        if (core == null || core.getContext() == null) {
            throw new IllegalStateException("surface or EGL core released");
        }
    }

    public void setPresentationTime(long nsecs) {
        presentationTimeNs = nsecs;
    }

    public void swapBuffers() {
        makeCurrent();
        framesSwapped++;
    }

    public void release() {
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
        core = null;
    }
}
