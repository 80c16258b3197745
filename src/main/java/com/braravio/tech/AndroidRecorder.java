/*
 * A SurfaceView that ties the Camera's lifetime to its drawing surface: the camera is opened and
 * given this view's holder as its preview display when the surface is created, released when it is
 * destroyed, and reopened on every format or size change. releaseCamera first winds down an active
 * MediaRecorder session, then stops the preview and frees the camera so that a later Camera.open
 * can claim it again.
 */
package com.braravio.tech;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class AndroidRecorder extends SurfaceView implements SurfaceHolder.Callback{

    SurfaceHolder holder;
    Camera camera;
    MediaRecorder recorder;
    boolean recording;
    boolean previewing;

    public AndroidRecorder(Context context){
        super(context);
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = this.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces were required for camera preview on older Android releases; newer
        // releases ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        camera = null;
        recorder = null;
        recording = false;
        previewing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        releaseCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
        // The old camera must be released first, because Camera.open fails while this process
        // still holds the camera.
        releaseCamera();
        openCamera();
    }

    private void openCamera(){
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {e.printStackTrace();}
    }

    private void releaseCamera(){
        // stop a running recording before the camera is released
        if(true == recording){
            recorder.stop();
            try {
                // After the recorder stops, reconnect regains this process's access to the camera
                // before the recorder is released.
                camera.reconnect();
            } catch (IllegalStateException e) {e.printStackTrace();}
            catch (IOException e) {e.printStackTrace();}
            recorder.release();
            recorder = null;
            recording = false;
        }

        // releaseCamera can run when no camera was ever opened, so every camera call is guarded by
        // this check.
        if(camera != null){
            if(camera != null && true == previewing){
                camera.stopPreview();
                previewing = false;
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
