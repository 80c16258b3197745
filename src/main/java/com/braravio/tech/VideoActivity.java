/*
 * A title-less activity that plays one video in a VideoView with playback controls and closes
 * itself when the video ends or back is pressed. The video's URI comes from the VideoName intent
 * extra, and queueStart lets callers hand over a path that is started on the UI thread.
 */
package com.braravio.tech;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

    private Handler handler = new Handler();
    private MediaController mediaController;
    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window is
        // configured before the view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mediaController = new MediaController(this);
        videoView = new VideoView(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        setContentView(videoView);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String path = extras.getString("VideoName");

            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.start();
        } else {
            // Without extras there is no video to play, so the activity closes immediately.
            finish();
        }
    }

    public static void queueStart(Activity activity, String path) {
        if(activity != null) {
            // A null activity is ignored; otherwise the VideoStarter runs on that activity's UI
            // thread.
            activity.runOnUiThread(new VideoStarter(activity, path));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /* Complete movie */
    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }
}
