/*
 * Checks that VideoActivity is launched through queueStart, plays the named video and finishes
 * itself. It finishes when playback completes, when back is pressed, or at once when it is started
 * without a video name.
 */
package com.braravio.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void queueStartOpensThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A null activity must not throw, and only the call with a real activity leads to a
        // launch.
        VideoActivity.queueStart(null, "file:///intro.mp4");
        VideoActivity.queueStart(activity, "file:///intro.mp4");
        // queueStart posts its work to the main looper, so nothing is started until the looper is
        // idled.
        ShadowLooper.idleMainLooper();

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The video URL travels in the VideoName extra.
        assertEquals("file:///intro.mp4", intent.getStringExtra("VideoName"));

        // setup runs create, start and resume with the queued intent.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());
        // Completion of playback finishes the activity, and the listener ignores the player
        // argument here.
        player.onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void finishesOnBackAndWithoutExtras() {
        Intent intent = new Intent().putExtra("VideoName", "file:///intro.mp4");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        player.onBackPressed();
        assertTrue(player.isFinishing());

        // Without the VideoName extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
    }
}
