package unnamed;

// SKELETON: compiles only; to be written for real.
public class RenderThread extends Thread {
    public RenderThread(com.braravio.tech.opengl.GLSurfaceView view, Renderer renderer) {}
    public void setRenderMode(int m) {} public int getRenderMode() { return 1; }
    public void onSurfaceCreated() {} public void onSurfaceDestroyed() {} public void onWindowResize(int w, int h) {}
    public void onPause() {} public void onResume() {} public void queueEvent(Runnable r) {}
    public void requestExitAndWait() {} public boolean isRunning() { return false; }
}
