/*
 * The render thread gets this object from GLSurfaceView.getThreadManager and uses it as its lock
 * and wait point; threadExiting sets exited and wakes all waiters.
 */
package com.braravio.tech.opengl;

/**
 * The monitor shared by every GLSurfaceView's render thread: their state is guarded by it, and
 * each change is announced with notifyAll.
 */
public class GLThreadManager {

    synchronized void threadExiting(RenderThread thread) {
        thread.exited = true;
        notifyAll();
    }
}
