/*
 * Drives one renderer on its own thread. Callers set flags under the manager's lock and wake the
 * loop, which on each pass runs a queued event, releases or creates the surface and context, or
 * draws. EGL objects come from the view's chooser and factories in that order and are released
 * surface first, then context. Renderer callbacks and events run outside the lock, so setting a
 * flag never waits for a frame to finish.
 */
package com.braravio.tech.opengl;

import android.opengl.GLDebugHelper;
import android.util.Log;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs a GLSurfaceView's renderer. The state below is guarded by the shared GLThreadManager's
 * monitor and each change to it is announced with notifyAll; EGL is used on this thread only.
 * Render mode 0 draws when asked (a new size or a resume), 1 continuously.
 */
public class RenderThread extends Thread {

    private final GLSurfaceView view;
    private final Renderer renderer;
    private final GLThreadManager manager = GLSurfaceView.getThreadManager();
    /**
     * Runnables from queueEvent, run in arrival order on this thread, one per pass and ahead of
     * any frame.
     */
    private final ArrayList<Runnable> events = new ArrayList<Runnable>();

    /**
     * Set only through GLThreadManager.threadExiting. It is volatile so isRunning can read it
     * without the lock, and every wait loop checks it so callers don't block on a dead thread.
     */
    volatile boolean exited;
    private volatile int renderMode = 1;
    /**
     * hasSurface is what the host reports, while haveSurface and haveContext are what this thread
     * holds; surfaceIsBad blocks drawing after a failed surface until the next onSurfaceCreated.
     */
    private boolean shouldExit, paused, hasSurface, surfaceIsBad, haveContext, haveSurface, sizeChanged, requestRender;
    private int width, height;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;

    public RenderThread(GLSurfaceView view, Renderer renderer) {
        this.view = view;
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // An interrupt while waiting ends the loop quietly; any other exception still passes
        // through finally, so EGL is released and waiters are woken either way.
        try {
            guardedRun();
        } catch (InterruptedException e) {
        } finally {
            // Surface before context, as in the loop; threadExiting then sets exited and wakes
            // every waiter.
            synchronized (manager) {
                stopSurface();
                stopContext();
                manager.threadExiting(this);
            }
        }
    }

    private void guardedRun() throws InterruptedException {
        GL10 gl = null;
        // Copied under the lock so the renderer can be called with these values after the lock is
        // dropped.
        boolean created = false, changed = false;
        int w = 0, h = 0;
        while (true) {
            Runnable event = null;
            synchronized (manager) {
                while (true) {
                    // Exit wins over queued events, which are then never run.
                    if (shouldExit) return;
                    if (!events.isEmpty()) {
                        event = events.remove(0);
                        break;
                    }
                    // Brings paused in line with the view's render permission: allowed while
                    // paused resumes, and disallowed while running pauses. The notify releases
                    // onPause or onResume.
                    if (paused == GLSurfaceView.isRenderAllowed(view)) {
                        paused = !paused;
                        manager.notifyAll();
                    }
                    // When paused or without a host surface, the surface is released first; this
                    // also releases onSurfaceDestroyed.
                    if (paused || !hasSurface) stopSurface();
                    // The context survives a pause only when the view asks to preserve it.
                    if (paused && !GLSurfaceView.getPreserveEGLContextOnPause(view)) stopContext();
                    // Drawing needs a surface that has not failed, a size above zero from
                    // onWindowResize, and either continuous mode or a pending request; otherwise
                    // the loop waits below.
                    if (!paused && hasSurface && !surfaceIsBad && width > 0 && height > 0
                            && (requestRender || renderMode == 1)) {
                        if (!haveContext) {
                            startContext();
                            created = true;
                        }
                        if (!haveSurface) {
                            surface = GLSurfaceView.getWindowSurfaceFactory(view)
                                    .createWindowSurface(egl, display, config, view.getHolder());
                            if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
                                // No frames until the host gives a new surface.
                                surfaceIsBad = true;
                                // surfaceIsBad now makes the condition above fail, so the next
                                // pass falls through to wait instead of retrying.
                                continue;
                            }
                            haveSurface = true;
                            egl.eglMakeCurrent(display, surface, surface, context);
                            gl = makeGL();
                            // A new surface always gets onSurfaceChanged, even when the size is
                            // the same.
                            sizeChanged = true;
                        }
                        if (sizeChanged) {
                            changed = true;
                            w = width;
                            h = height;
                            sizeChanged = false;
                        }
                        // One request gives one frame; in mode 0 the next pass waits again.
                        requestRender = false;
                        break;
                    }
                    // Woken by any notifyAll on the manager, after which every condition is
                    // checked again from the top.
                    manager.wait();
                }
            }
            // Events preempt drawing; after one runs, the loop rechecks everything before it
            // draws.
            if (event != null) {
                event.run();
                continue;
            }
            // onSurfaceCreated follows each new context, and onSurfaceChanged each new surface or
            // size, both before the frame they belong to.
            if (created) {
                renderer.onSurfaceCreated(gl, config);
                created = false;
            }
            if (changed) {
                renderer.onSurfaceChanged(gl, w, h);
                changed = false;
            }
            renderer.onDrawFrame(gl);
            egl.eglSwapBuffers(display, surface);
        }
    }

    private void startContext() {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        config = GLSurfaceView.getConfigChooser(view).chooseConfig(egl, display);
        context = GLSurfaceView.getContextFactory(view).createContext(egl, display, config);
        // No fallback: a failed context throws out of guardedRun, and run's finally still releases
        // whatever exists.
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("createContext failed");
        }
        haveContext = true;
    }

    private void stopContext() {
        if (haveContext) {
            GLSurfaceView.getContextFactory(view).destroyContext(egl, display, context);
            // The display is terminated with the context, so the next startContext initializes it
            // and chooses a config again.
            egl.eglTerminate(display);
            haveContext = false;
        }
    }

    private void stopSurface() {
        if (haveSurface) {
            // Unbinds first so the surface is no longer current when it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            GLSurfaceView.getWindowSurfaceFactory(view).destroySurface(egl, display, surface);
            haveSurface = false;
            // Wakes onSurfaceDestroyed, which waits for haveSurface to become false.
            manager.notifyAll();
        }
    }

    private GL10 makeGL() {
        GL gl = context.getGL();
        GLWrapper wrapper = GLSurfaceView.getGLWrapper(view);
        if (wrapper != null) gl = wrapper.wrap(gl);
        // Flag 1 checks each call for a GL error, flag 2 logs the calls.
        int flags = GLSurfaceView.getDebugFlags(view);
        // Flags 1 turns on only error checking, while 2 or 3 also gives a writer so each call is
        // logged. Flags 0 skips the debug wrapper, but the GLWrapper is applied either way.
        if (flags != 0) gl = GLDebugHelper.wrap(gl, flags & 1, (flags & 2) == 0 ? null : new StringWriter() {
            @Override
            public void flush() {
                // The log wrapper flushes after each call.
                Log.v("GLSurfaceView", toString());
                // Emptying the buffer means each log line holds only the calls since the last
                // flush.
                getBuffer().setLength(0);
            }
        });
        return (GL10) gl;
    }

    public void setRenderMode(int renderMode) {
        // Any value but 0 or 1 is refused before the lock is taken.
        if (renderMode < 0 || renderMode > 1) throw new IllegalArgumentException("renderMode");
        synchronized (manager) {
            this.renderMode = renderMode;
            manager.notifyAll();
        }
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void onSurfaceCreated() {
        synchronized (manager) {
            hasSurface = true;
            // A new surface clears the failure flag so creation is tried again.
            surfaceIsBad = false;
            manager.notifyAll();
        }
    }

    /**
     * Returns once this thread no longer draws to the surface.
     */
    public void onSurfaceDestroyed() {
        synchronized (manager) {
            hasSurface = false;
            // The wait below ends once the loop's stopSurface clears haveSurface, or once the
            // thread has exited.
            manager.notifyAll();
            while (haveSurface && !exited) await();
        }
    }

    public void onWindowResize(int w, int h) {
        synchronized (manager) {
            width = w;
            height = h;
            // requestRender makes even mode 0 draw one frame at the new size; a resize to 1080 by
            // 1920 gives onSurfaceChanged(gl, 1080, 1920) and then one onDrawFrame.
            sizeChanged = requestRender = true;
            manager.notifyAll();
        }
    }

    /**
     * Returns once this thread has stopped drawing.
     */
    public void onPause() {
        synchronized (manager) {
            // The loop sees the permission turned off and sets paused; the wait below ends at that
            // point.
            GLSurfaceView.setRenderAllowed(view, false);
            manager.notifyAll();
            while (!paused && !exited) await();
        }
    }

    public void onResume() {
        synchronized (manager) {
            // requestRender takes whatever setRenderAllowed returns, and the wait ends when the
            // loop clears paused.
            requestRender = GLSurfaceView.setRenderAllowed(view, true);
            manager.notifyAll();
            while (paused && !exited) await();
        }
    }

    /**
     * Callable from any thread; the runnable runs on this thread before the next frame, even while
     * paused or without a surface.
     */
    public void queueEvent(Runnable r) {
        synchronized (manager) {
            events.add(r);
            manager.notifyAll();
        }
    }

    /**
     * The loop checks shouldExit only while holding the lock, so a frame in progress finishes
     * before the thread exits.
     */
    public void requestExitAndWait() {
        synchronized (manager) {
            shouldExit = true;
            manager.notifyAll();
            while (!exited) await();
        }
    }

    /**
     * Reads the volatile flag without taking the lock.
     */
    public boolean isRunning() {
        return !exited;
    }

    private void await() {
        try {
            manager.wait();
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so the callers' loops recheck their
            // conditions.
            Thread.currentThread().interrupt();
        }
    }
}
