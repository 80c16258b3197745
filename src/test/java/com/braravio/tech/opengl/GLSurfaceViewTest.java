/*
 * Tests the project's GLSurfaceView with a renderer that logs surface events to a list and
 * releases a semaphore permit for each frame it draws. The render thread runs for real, so the
 * tests block on that semaphore with timeouts rather than stepping it. Surfaces are given through
 * Robolectric's fake surface holder, and tearDown stops any render thread left running. The tests
 * cover render modes, pausing and resuming, attaching and detaching, config choice, the soft
 * keyboard, setter order errors and EGL failures.
 */
package com.braravio.tech.opengl;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.braravio.tech.AndroidUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class GLSurfaceViewTest {

    /**
     * A Vector, because the render thread appends while the test thread reads and compares the
     * list.
     */
    private final List<String> calls = new Vector<String>();
    /**
     * Each drawn frame adds one permit, so waiting for n permits means waiting for n frames.
     */
    private final Semaphore frames = new Semaphore(0);
    /**
     * Written on the render thread and read on the test thread, hence volatile.
     */
    private volatile EGLConfig config;
    private volatile Thread drawThread;
    private final Renderer renderer = new Renderer() {
        public void onSurfaceCreated(GL10 gl, EGLConfig c) {
            calls.add("created");
            config = c;
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            calls.add(width + "x" + height);
        }

        public void onDrawFrame(GL10 gl) {
            drawThread = Thread.currentThread();
            frames.release();
        }
    };
    private Activity activity;
    private GLSurfaceView view;

    @Before
    public void setUp() {
        // Setting the view as content attaches it to a window, which starts its render thread once
        // a renderer is set.
        activity = Robolectric.setupActivity(Activity.class);
        view = new GLSurfaceView(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        // Stops the view's render thread and waits for it, so a thread from one test cannot draw
        // into the next.
        if (GLSurfaceView.getGLThread(view) != null) GLSurfaceView.getGLThread(view).requestExitAndWait();
    }

    /** The host's part: a new surface of the given width. */
    private void giveSurface(int width) {
        FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        // Every registered callback is told about the new surface, including the view's own, and
        // then a 240-pixel-high size change is sent.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, width, 240);
    }

    private void awaitFrames(int count) throws InterruptedException {
        // Waits up to five seconds for count frames and fails if they don't come.
        assertTrue(frames.tryAcquire(count, 5, SECONDS));
    }

    private void assertNoFrame() throws InterruptedException {
        // Old permits are discarded first, so only a frame drawn within the next 150 ms counts
        // against the check.
        frames.drainPermits();
        assertFalse(frames.tryAcquire(150, MILLISECONDS));
    }

    @Test
    public void rendererGetsTheSurfaceItsSizeAndFramesWithEventsOnItsThread() throws Exception {
        view.setRenderer(renderer);
        giveSurface(320);
        // Three frames with no further calls show that the default mode keeps drawing
        // continuously.
        awaitFrames(3);
        // Creation and sizing are each reported once, before the frames.
        assertEquals(asList("created", "320x240"), calls);

        final Thread[] ranOn = new Thread[1];
        final Semaphore ran = new Semaphore(0);
        view.queueEvent(() -> {
            ranOn[0] = Thread.currentThread();
            ran.release();
        });
        assertTrue(ran.tryAcquire(5, SECONDS));
        // Queued events run on the same thread that draws the frames.
        assertSame(drawThread, ranOn[0]);
    }

    @Test
    public void whenDirtyModeDrawsOnlyForANewSize() throws Exception {
        view.setRenderer(renderer);
        // In mode 0 the view draws only when asked, and a new size counts as a request.
        view.setRenderMode(0);
        giveSurface(320);
        awaitFrames(1);
        assertNoFrame();

        // A new width alone brings one more frame and one more size event.
        Shadows.shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 240);
        awaitFrames(1);
        assertEquals(asList("created", "320x240", "640x240"), calls);
    }

    @Test
    public void pauseStopsFramesAndResumeBringsThemBackInANewContextUnlessPreserved() throws Exception {
        view.setRenderer(renderer);
        giveSurface(320);
        awaitFrames(1);
        view.onPause();
        assertNoFrame();
        view.onResume();
        awaitFrames(1);
        // Without preservation, resume builds a new context, so onSurfaceCreated is called again
        // before the size.
        assertEquals(asList("created", "320x240", "created", "320x240"), calls);

        // Not attached, so not hardware accelerated, which would drop the preserving.
        tearDown();
        calls.clear();
        view = new GLSurfaceView(activity);
        view.setPreserveEGLContextOnPause(true);
        view.setRenderer(renderer);
        giveSurface(320);
        awaitFrames(1);
        view.onPause();
        view.onResume();
        awaitFrames(1);
        // With the context preserved, resume only reports the size again and skips
        // onSurfaceCreated.
        assertEquals(asList("created", "320x240", "320x240"), calls);
    }

    @Test
    public void detachStopsTheThreadAndAttachStartsANewOneInTheSameMode() throws Exception {
        view.setRenderer(renderer);
        view.setRenderMode(0);
        ViewGroup parent = (ViewGroup) view.getParent();

        parent.removeView(view);
        // Removing the view from its parent stops the render thread, and adding it back starts a
        // new one.
        assertFalse(view.isRenderThreadRunning());
        parent.addView(view);
        assertTrue(view.isRenderThreadRunning());
        giveSurface(320);
        awaitFrames(1);
        // The new thread keeps the draw-on-request mode, so after its first frame it stays idle.
        assertNoFrame();
    }

    @Test
    public void chooserGivenComponentSizesGetsAConfigOfThoseSizes() throws Exception {
        // Asks for 8 bits each of red, green, blue and alpha, 16 bits of depth and no stencil.
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        view.setRenderer(renderer);
        giveSurface(320);
        awaitFrames(1);

        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] size = new int[1];
        for (int attribute : new int[] {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE}) {
            // The config checked is the one the renderer received in onSurfaceCreated.
            egl.eglGetConfigAttrib(display, config, attribute, size);
            assertEquals(8, size[0]);
        }
    }

    @Test
    public void keyboardShowsTakesTextAndHidesClearingIt() {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // Hiding first clears any text left from earlier use, so the editable string starts out
        // empty.
        AndroidUtils.HideSoftInput();
        assertEquals("", AndroidUtils.GetEditableString());
        AndroidUtils.ShowSoftInput();
        assertTrue(Shadows.shadowOf(imm).isSoftInputVisible());

        // Text committed through the view's input connection becomes the string that AndroidUtils
        // reports.
        view.onCreateInputConnection(new EditorInfo()).commitText("hello", 1);
        assertEquals("hello", AndroidUtils.GetEditableString());

        AndroidUtils.HideSoftInput();
        assertFalse(Shadows.shadowOf(imm).isSoftInputVisible());
        assertEquals("", AndroidUtils.GetEditableString());
    }

    @Test
    public void setRendererTwiceEglSetterAfterItOrAnUnknownRenderModeThrows() {
        view.setRenderer(renderer);
        // A second renderer, an EGL setter after the renderer, or render mode 2 are all rejected.
        assertThrows(IllegalStateException.class, () -> view.setRenderer(renderer));
        assertThrows(IllegalStateException.class, () -> view.setEGLContextClientVersion(2));
        assertThrows(IllegalArgumentException.class, () -> view.setRenderMode(2));
    }

    @Test
    public void noConfigOfTheSizesOrNoContextOfTheVersionEndsTheThreadBeforeTheRenderer() throws Exception {
        // The test expects no config to match 4-bit colour sizes, so the render thread ends before
        // calling the renderer.
        view.setEGLConfigChooser(4, 4, 4, 4, 0, 0);
        assertThreadEnds();
        view = new GLSurfaceView(activity);
        // The test expects no context of client version 4, so this thread also ends before the
        // renderer is called.
        view.setEGLContextClientVersion(4);
        assertThreadEnds();
        assertTrue(calls.isEmpty());
    }

    private void assertThreadEnds() throws InterruptedException {
        view.setRenderer(renderer);
        giveSurface(320);
        // Waits up to five seconds for the render thread to end on its own.
        GLSurfaceView.getGLThread(view).join(5000);
        assertFalse(view.isRenderThreadRunning());
    }

    @Test
    public void failedWindowSurfaceDrawsNothingUntilTheNextSurface() throws Exception {
        view.setEGLWindowSurfaceFactory(new EGLWindowSurfaceFactory() {
            private boolean failed;

            public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
                // The first call returns null to simulate a failed window surface, and later calls
                // create a real one.
                if (failed) return egl.eglCreateWindowSurface(display, config, window, null);
                failed = true;
                return null;
            }

            public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
                egl.eglDestroySurface(display, surface);
            }
        });
        view.setRenderer(renderer);
        giveSurface(320);
        // After the failure nothing is drawn while the same surface stays in place.
        assertNoFrame();
        // A new surface brings a real window surface, and drawing resumes.
        giveSurface(320);
        awaitFrames(1);
    }
}
