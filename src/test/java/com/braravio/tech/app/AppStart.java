/*
 * Drives MainActivity to its resumed state, then feeds its GLSurfaceView the surface callbacks a
 * window would give. It counts glClear calls through a GL wrapper while the render thread runs for
 * half a second, and prints the results instead of asserting them. It finishes by tearing the
 * activity down and destroying the surface.
 */
package com.braravio.tech.app;

import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.braravio.tech.AndroidUtils;
import com.braravio.tech.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start in its host here, Robolectric (the README's start command): launches
 * MainActivity, creates its surface as the device would, lets the render thread draw, and prints
 * what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The GL view is taken as the first child of the content view.
        GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("MainActivity created, started and resumed; AndroidUtils holds it: "
                + (AndroidUtils.GetMainActivity() == activity));

        // Counts the frames that the renderer clears, through the view's GL wrapper (GL as the sandbox
        // loads it, GL10 as the renderer takes it).
        final AtomicInteger frames = new AtomicInteger();
        // The proxy implements both GL and GL10 so the renderer can still cast it. It forwards
        // every call to the real GL object and returns that object's result.
        view.setGLWrapper(gl -> (GL) Proxy.newProxyInstance(AppStart.class.getClassLoader(),
                new Class<?>[] {GL.class, GL10.class}, (proxy, method, args) -> {
                    // Each glClear is counted as one drawn frame.
                    if (method.getName().equals("glClear"))
                        frames.incrementAndGet();
                    return method.invoke(gl, args);
                }));

        // The host's part: the window's surface is created, then sized.
        SurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 0, 1280, 720);
        // The frame count depends on how much the render thread draws in this half second, so it
        // is only printed, never checked.
        Thread.sleep(500);
        System.out.println("render thread running: " + view.isRenderThreadRunning()
                + ", frames drawn in 0.5 s: " + frames.get());

        // The activity is paused, stopped and destroyed before the surface goes away.
        controller.pause().stop().destroy();
        view.surfaceDestroyed(holder);
    }
}
