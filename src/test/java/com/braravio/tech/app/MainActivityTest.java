/*
 * Checks that starting MainActivity registers it with AndroidUtils, runs init so an install date
 * is stored, and that runOnMainThread runs its task on the main looper's thread.
 */
package com.braravio.tech.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.braravio.tech.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndRegistersItself() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertSame(activity, AndroidUtils.GetMainActivity());
        assertNotNull(AndroidUtils.getPreferences().getString("install_date", null));

        final Thread[] ranOn = new Thread[1];
        // The task is posted rather than run inline, so ranOn stays empty until the main looper is
        // idled.
        AndroidUtils.runOnMainThread(() -> ranOn[0] = Thread.currentThread());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
