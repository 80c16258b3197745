/*
 * Picks the one config that the render thread then uses for both its context and its surfaces.
 */
package com.braravio.tech.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLConfigChooser {

    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
