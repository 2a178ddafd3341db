/*
 * Confines an EGL core and its surfaces to one worker thread. init starts a single-thread executor
 * and creates the core there; the surface methods create an offscreen or window surface and make
 * it current. runOnGlThread blocks each caller until its task has run on that thread. init must
 * precede every other call, since it creates the executor.
 */
package com.qiniu.droid.shortvideo.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.qiniu.droid.shortvideo.egl.EglCore;
import com.qiniu.droid.shortvideo.egl.OffscreenSurface;
import com.qiniu.droid.shortvideo.egl.WindowSurface;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GlExecutor {
    private ExecutorService executor;
    /**
     * Recorded by init's first task and compared in runOnGlThread to detect calls made from the
     * worker itself.
     */
    private long glThreadId;
    private EglCore eglCore;
    private WindowSurface windowSurface;
    private OffscreenSurface offscreenSurface;

    /**
     * Surfaces are released before the core they were created from; then the worker thread ends.
     */
    public void release() {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (offscreenSurface != null) {
                    offscreenSurface.release();
                    offscreenSurface = null;
                }
                if (windowSurface != null) {
                    windowSurface.release();
                    windowSurface = null;
                }
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
            }
        });
        // By now the cleanup task has run, because runOnGlThread waited for it; shutdown still
        // lets tasks that are already queued finish.
        executor.shutdown();
    }

    public EglCore getEglCore() {
        return eglCore;
    }

    public WindowSurface getWindowSurface() {
        return windowSurface;
    }

    public void init(final Object target, final boolean needEglThread) {
        executor = Executors.newSingleThreadExecutor();

        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                glThreadId = Thread.currentThread().getId();
                // The target is passed to EglCore unchanged: TimelineRenderer passes null,
                // BitmapTexture an existing context; the flag becomes 1 or 0.
                eglCore = new EglCore(target, needEglThread ? 1 : 0);
            }
        });
    }

    public void createOffscreenSurface() {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (offscreenSurface != null) {
                    offscreenSurface.release();
                }
                // A 1x1 offscreen surface made current, so later tasks can make GL calls with no
                // window.
                offscreenSurface = new OffscreenSurface(eglCore, 1, 1);
                offscreenSurface.makeCurrent();
            }
        });
    }

    public void setSurface(final Surface surface, final boolean needEglThread) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // Any previous window surface is released first; the new one becomes current on
                // the worker thread.
                if (windowSurface != null) {
                    windowSurface.release();
                }
                windowSurface = new WindowSurface(eglCore, surface, needEglThread);
                windowSurface.makeCurrent();
            }
        });
    }

    public void setSurfaceTexture(final SurfaceTexture surfaceTexture) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (windowSurface != null) {
                    windowSurface.release();
                }
                windowSurface = new WindowSurface(eglCore, surfaceTexture);
                windowSurface.makeCurrent();
            }
        });
    }

    // Runs directly when already on the GL thread, otherwise waits for the executor to run it
    public void runOnGlThread(Runnable runnable) {
        // Running inline avoids a deadlock: a task that submits to its own single-thread executor
        // and waits would never run. Exceptions from the task and interrupts are only printed, and
        // the caller carries on.
        if (glThreadId == Thread.currentThread().getId()) {
            runnable.run();
        } else {
            Future<?> future = executor.submit(runnable);
            try {
                future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
