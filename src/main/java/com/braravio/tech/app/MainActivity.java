/*
 * Hands the application and activity contexts to AndroidUtils, then builds the GL view. Its
 * renderer sets the viewport to each new size and clears the colour buffer each frame. onPause and
 * onResume are forwarded to the view, and postRunnable lets other threads queue work on the UI
 * thread.
 */
package com.braravio.tech.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.braravio.tech.AndroidUtils;
import com.braravio.tech.opengl.GLSurfaceView;
import com.braravio.tech.opengl.Renderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The app's start: registers the contexts with AndroidUtils and shows the game's GL view. The
 * engine that draws the game is native; this renderer only clears each frame.
 */
public class MainActivity extends Activity {

    /**
     * Bound to the main looper, so a runnable posted from any thread, the render thread included,
     * runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GLSurfaceView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both contexts are registered before the view is built and shown.
        AndroidUtils.init(getApplicationContext());
        AndroidUtils.setActivityContext(this);

        view = new GLSurfaceView(this);
        view.setRenderer(new Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Maps GL output to the whole surface, so a resize to 720 by 1280 gives
                // glViewport(0, 0, 720, 1280).
                gl.glViewport(0, 0, width, height);
            }

            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
    }

    /**
     * Runs the runnable on the UI thread.
     */
    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }
}
