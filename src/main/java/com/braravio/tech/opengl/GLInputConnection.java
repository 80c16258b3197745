/*
 * Adds nothing to BaseInputConnection: it only passes the view and the full-editor flag, so all
 * text handling is the base class's.
 */
package com.braravio.tech.opengl;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * The soft keyboard's connection to a GLSurfaceView. As a full editor it keeps the typed text in
 * its own Editable, which getEditable() returns.
 */
public class GLInputConnection extends BaseInputConnection {

    public GLInputConnection(View view) {
        super(view, true);
    }
}
