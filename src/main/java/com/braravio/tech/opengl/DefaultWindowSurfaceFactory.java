/*
 * Creates window surfaces on the native window with no attribute list, and destroys them. A
 * creation that throws is logged and turned into null, which the render thread treats as a bad
 * surface until the host gives a new one.
 */
package com.braravio.tech.opengl;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates plain window surfaces.
 */
public class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        try {
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        } catch (IllegalArgumentException e) {
            // EGL throws this when the window has no valid surface.
            Log.e("GLSurfaceView", "eglCreateWindowSurface", e);
            return null;
        }
    }

    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
