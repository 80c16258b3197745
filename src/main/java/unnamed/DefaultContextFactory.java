package unnamed;

// SKELETON: compiles only; to be written for real.
import javax.microedition.khronos.egl.*;
public class DefaultContextFactory implements EGLContextFactory {
    public DefaultContextFactory(com.braravio.tech.opengl.GLSurfaceView view, byte b) {}
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) { return null; }
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {}
}
