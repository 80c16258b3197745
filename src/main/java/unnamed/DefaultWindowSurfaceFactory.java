package unnamed;

// SKELETON: compiles only; to be written for real.
import javax.microedition.khronos.egl.*;
public class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {
    public DefaultWindowSurfaceFactory(byte b) {}
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object w) { return null; }
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {}
}
