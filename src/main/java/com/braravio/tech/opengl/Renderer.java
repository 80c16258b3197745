/*
 * Per context, onSurfaceCreated runs once and onSurfaceChanged after each new surface or size,
 * then onDrawFrame for each frame, all outside the manager's lock.
 */
package com.braravio.tech.opengl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws into a GLSurfaceView; called on its render thread.
 */
public interface Renderer {

    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onDrawFrame(GL10 gl);
}
