/*
 * Picks an EGL config in two steps. It asks EGL for every config that meets the requested sizes
 * and renderable type, then returns the first whose red, green, blue and alpha sizes equal the
 * request exactly. EGL treats each size as a minimum, so the exact check keeps a 5-6-5-0 request
 * from getting an 8-8-8-8 config; depth and stencil stay minimums.
 */
package com.braravio.tech.opengl;

import android.opengl.EGL14;
import android.opengl.EGLExt;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses a config with exactly the given colour sizes and at least the given depth and stencil
 * sizes, renderable by the view's EGL client version.
 */
public class ComponentSizeChooser implements EGLConfigChooser {

    private final GLSurfaceView view;
    /**
     * Order is r, g, b, a, depth, stencil, matching the indexes used in chooseConfig.
     */
    private final int[] sizes;

    public ComponentSizeChooser(GLSurfaceView view, int r, int g, int b, int a, int depth, int stencil) {
        this.view = view;
        this.sizes = new int[] {r, g, b, a, depth, stencil};
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Read here, not in the constructor, since the version may be set after the chooser.
        int version = GLSurfaceView.getEglContextClientVersion(view);
        // Versions 3 and up ask for ES3, version 2 for ES2, and anything else (0 or 1) for ES1.
        int[] spec = {EGL10.EGL_RED_SIZE, sizes[0], EGL10.EGL_GREEN_SIZE, sizes[1], EGL10.EGL_BLUE_SIZE, sizes[2],
                EGL10.EGL_ALPHA_SIZE, sizes[3], EGL10.EGL_DEPTH_SIZE, sizes[4], EGL10.EGL_STENCIL_SIZE, sizes[5],
                EGL10.EGL_RENDERABLE_TYPE, version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR
                        : version == 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT, EGL10.EGL_NONE};
        int[] count = new int[1];
        // The first call only counts the matches; the second fills an array of exactly that size.
        egl.eglChooseConfig(display, spec, null, 0, count);
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, spec, configs, configs.length, count);
        for (EGLConfig config : configs) {
            if (size(egl, display, config, EGL10.EGL_RED_SIZE) == sizes[0]
                    && size(egl, display, config, EGL10.EGL_GREEN_SIZE) == sizes[1]
                    && size(egl, display, config, EGL10.EGL_BLUE_SIZE) == sizes[2]
                    && size(egl, display, config, EGL10.EGL_ALPHA_SIZE) == sizes[3]) {
                return config;
            }
        }
        // Also reached when EGL finds no config at all, since the array is then empty.
        throw new IllegalArgumentException("No EGL config matches the requested sizes");
    }

    private static int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // A failed query gives 0, which only matches a requested size of 0.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
