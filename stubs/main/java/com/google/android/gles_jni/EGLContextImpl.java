/*
 * Stand-in for the GPU driver's EGL context: android-all's reaches the native GLImpl, which can't load
 * here. getGL() gives a GL10 (see EGLContext for why not a GL) whose calls do nothing and answer
 * zero (GL_NO_ERROR).
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {

    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);

    /**
     * The handle is dropped, whereas android-all's EGLContextImpl keeps it.
     */
    public EGLContextImpl(long context) {
    }

    @Override
    public GL10 getGL() {
        return gl;
    }
}
