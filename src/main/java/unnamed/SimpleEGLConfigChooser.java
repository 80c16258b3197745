package unnamed;

// SKELETON: compiles only; to be written for real.
public class SimpleEGLConfigChooser extends ComponentSizeChooser {
    public SimpleEGLConfigChooser(com.braravio.tech.opengl.GLSurfaceView view, boolean needDepth) { super(view, 5, 6, 5, 0, needDepth ? 16 : 0, 0); }
}
