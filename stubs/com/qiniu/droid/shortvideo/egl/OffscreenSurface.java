/*
 * Stand-in for the qiniu renderer's OffscreenSurface (an EGL pbuffer): keeps its core; making it
 * current needs a core that is not released.
 */
package com.qiniu.droid.shortvideo.egl;

public class OffscreenSurface {
    private EglCore core;

    public OffscreenSurface(EglCore core, int width, int height) {
        this.core = core;
    }

    public void makeCurrent() {
        if (core == null || core.getContext() == null) {
            throw new IllegalStateException("surface or EGL core released");
        }
    }

    public void release() {
        core = null;
    }
}
