/*
 * Without depth it asks for a depth of 0, which, being a minimum, still accepts any depth buffer.
 */
package com.braravio.tech.opengl;

/**
 * Chooses an RGB 565 config, with a 16 bit depth buffer if one is needed.
 */
public class SimpleEGLConfigChooser extends ComponentSizeChooser {

    public SimpleEGLConfigChooser(GLSurfaceView view, boolean needDepth) {
        super(view, 5, 6, 5, 0, needDepth ? 16 : 0, 0);
    }
}
