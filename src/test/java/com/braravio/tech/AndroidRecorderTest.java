/*
 * Checks that AndroidRecorder holds a camera only while its surface exists. It opens a camera when
 * the surface is created and swaps in a new one when the surface changes. It releases and clears
 * the camera when the surface is destroyed.
 */
package com.braravio.tech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AndroidRecorderTest {

    @Test
    public void holdsTheCameraWhileTheSurfaceExists() {
        AndroidRecorder recorder = new AndroidRecorder(RuntimeEnvironment.getApplication());
        SurfaceHolder holder = Shadows.shadowOf(recorder).getFakeSurfaceHolder();

        recorder.surfaceCreated(holder);
        Camera first = recorder.camera;
        assertNotNull(first);

        // A size change releases the camera opened in surfaceCreated and opens a different one, so
        // the old one must not be used after this call.
        recorder.surfaceChanged(holder, 0, 640, 480);
        assertTrue(Shadows.shadowOf(first).isReleased());
        assertNotSame(first, recorder.camera);

        Camera second = recorder.camera;
        // Keep the second camera before destroying the surface, because destroying it sets the
        // field to null.
        recorder.surfaceDestroyed(holder);
        assertNull(recorder.camera);
        assertTrue(Shadows.shadowOf(second).isReleased());
    }
}
