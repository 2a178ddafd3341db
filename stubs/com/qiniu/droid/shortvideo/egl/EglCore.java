/*
 * Stand-in for the qiniu renderer's EglCore: there is no EGL display under Robolectric, so the
 * context is a plain token object, dropped on release.
 */
package com.qiniu.droid.shortvideo.egl;

public class EglCore {
    private Object context;

    public EglCore(Object sharedContext, int flags) {
        context = new Object();
    }

    public Object getContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
