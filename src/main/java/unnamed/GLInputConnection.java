package unnamed;

// SKELETON: compiles only; to be written for real.
public class GLInputConnection extends android.view.inputmethod.BaseInputConnection {
    public GLInputConnection(android.view.View view, com.braravio.tech.opengl.GLSurfaceView v) { super(view, true); }
}
