/*
 * Creates and destroys EGL contexts for the render thread. It reads the client version from the
 * view at each creation, so a version set after construction still applies.
 */
package com.braravio.tech.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates contexts of the view's EGL client version; version 0 leaves it to EGL (version 1).
 */
public class DefaultContextFactory implements EGLContextFactory {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final GLSurfaceView view;

    public DefaultContextFactory(GLSurfaceView view) {
        this.view = view;
    }

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int version = GLSurfaceView.getEglContextClientVersion(view);
        int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE};
        // No shared context is used. For version 2 the list is {EGL_CONTEXT_CLIENT_VERSION, 2,
        // EGL_NONE}, while version 0 passes no list at all.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, version != 0 ? attribs : null);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
