/*
 * A Runnable so it can be posted, for example with MainActivity.postRunnable; it starts
 * VideoActivity with the path under the extra VideoName.
 */
package com.braravio.tech;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts VideoActivity from the given activity, playing the path.
 */
public class VideoStarter implements Runnable {

    private final Activity activity;

    private final String path;

    public VideoStarter(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void run() {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("VideoName", path));
    }
}
