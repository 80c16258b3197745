package unnamed;

// SKELETON: compiles only; to be written for real.
public class ComponentSizeChooser implements EGLConfigChooser {
    public ComponentSizeChooser(com.braravio.tech.opengl.GLSurfaceView view, int r, int g, int b, int a, int depth, int stencil) {}
    public javax.microedition.khronos.egl.EGLConfig chooseConfig(javax.microedition.khronos.egl.EGL10 egl, javax.microedition.khronos.egl.EGLDisplay display) { return null; }
}
