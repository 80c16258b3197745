/*
 * Stand-in for the GPU driver: android-all's EGLContext reaches the native EGLImpl, which can't load
 * here. getEGL() gives a plain Java EGL10 with one display; configs of 565, 888 and 8888 colour, each
 * with depth 0, 16 or 24 and stencil 0 or 8, renderable by OpenGL ES 1 to 3; contexts of client
 * version 1 to 3; window surfaces; make-current and swap succeed, swap taking a 16 ms frame.
 * getGL() is declared to return GL10, not GL: Robolectric loads GL (only) inside its sandbox, so a call
 * from the app's code to a method returning GL from this class, loaded outside it, fails to link.
 */
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {

    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final List<Config> CONFIGS = new ArrayList<Config>();

    static {
        for (int[] c : new int[][] {{5, 6, 5, 0}, {8, 8, 8, 0}, {8, 8, 8, 8}})
            for (int depth = 0; depth <= 24; depth += depth == 0 ? 16 : 8)
                for (int stencil = 0; stencil <= 8; stencil += 8)
                    CONFIGS.add(new Config(new int[] {EGL10.EGL_RED_SIZE, c[0], EGL10.EGL_GREEN_SIZE, c[1],
                            EGL10.EGL_BLUE_SIZE, c[2], EGL10.EGL_ALPHA_SIZE, c[3], EGL10.EGL_DEPTH_SIZE, depth,
                            EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_RENDERABLE_TYPE, 0x45}));
    }

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, a) -> {
        switch (method.getName()) {
            case "eglGetDisplay":
                return DISPLAY;
            // Attributes a config lacks count as 0, so asking for EGL_SAMPLES above 0 matches
            // nothing; results keep table order, unsorted, unlike a device's EGL.
            case "eglChooseConfig": {
                // Sizes are at least those asked for; the renderable type holds the asked bits.
                int n = 0;
                EGLConfig[] out = (EGLConfig[]) a[2];
                for (Config c : CONFIGS)
                    if (c.matches((int[]) a[1]) && (out == null || n < (Integer) a[3])) {
                        if (out != null) out[n] = c;
                        n++;
                    }
                ((int[]) a[4])[0] = n;
                return true;
            }
            case "eglGetConfigAttrib":
                ((int[]) a[3])[0] = ((Config) a[1]).get((Integer) a[2]);
                return true;
            case "eglCreateContext": {
                int version = 1;
                for (int i = 0; a[3] != null && ((int[]) a[3])[i] != EGL10.EGL_NONE; i += 2)
                    if (((int[]) a[3])[i] == 0x3098) version = ((int[]) a[3])[i + 1];
                return version >= 1 && version <= 3 ? new EGLContextImpl(version) : EGL10.EGL_NO_CONTEXT;
            }
            // Any native window is accepted, where the device's EGL throws
            // UnsupportedOperationException unless given a Surface, SurfaceView, SurfaceHolder or
            // SurfaceTexture.
            case "eglCreateWindowSurface":
                return new EGLSurface() {};
            case "eglSwapBuffers":
                LockSupport.parkNanos(16000000);
                return true;
            // An int result such as eglGetError comes back null, which the proxy turns into a
            // NullPointerException, where the device answers EGL_SUCCESS.
            default:
                return method.getReturnType() == boolean.class ? true : null;
        }
    });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL10 getGL();

    private static final class Config extends EGLConfig {

        private final int[] attribs;

        Config(int[] attribs) {
            this.attribs = attribs;
        }

        int get(int attribute) {
            for (int i = 0; i < attribs.length; i += 2)
                if (attribs[i] == attribute) return attribs[i + 1];
            return 0;
        }

        boolean matches(int[] spec) {
            for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
                int have = get(spec[i]);
                if (spec[i] == EGL10.EGL_RENDERABLE_TYPE ? (have & spec[i + 1]) != spec[i + 1] : have < spec[i + 1])
                    return false;
            }
            return true;
        }
    }
}
