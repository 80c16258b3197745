/*
 * Applied before any debug wrapper, so debug checks see the wrapped object.
 */
package com.braravio.tech.opengl;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL object that the render thread hands to the renderer.
 */
public interface GLWrapper {

    GL wrap(GL gl);
}
