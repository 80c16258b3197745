package com.braravio.tech.opengl;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.braravio.tech.AndroidUtils;

import java.lang.reflect.Method;

/**
 * SurfaceView that hands its surface lifecycle to a RenderThread and also serves as the soft
 * keyboard's input target.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private int eglContextClientVersion;
	private EGLConfigChooser configChooser;
	private EGLContextFactory contextFactory;
	private EGLWindowSurfaceFactory windowSurfaceFactory;
	private GLWrapper glWrapper;
	private int debugFlags;
	private boolean preserveEGLContextOnPause;
	private boolean hardwareAccelerated;
	private RenderThread glThread;
	private boolean renderAllowed = true;
	private Renderer renderer;
	private boolean detached;
	/**
	 * Resolved once at class load; stays null below API 11 or when the lookup fails, which makes
	 * every view report no hardware acceleration.
	 */
	private static final Method hardwareAccelMethod = getHardwareAccelMethod();
	/**
	 * Static, so one manager is shared by every instance of this view.
	 */
	private static final GLThreadManager threadManager = new GLThreadManager();
    private GLInputConnection inputConnection;

    public GLSurfaceView(Context context) {
		super(context);
        initialize();
	}

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initialize();
	}

    private void initialize()
    {
        // Surface callbacks dereference glThread, so setRenderer must run before the surface is
        // created.
        getHolder().addCallback(this);
        // Focusable in touch mode so the view can receive soft keyboard input.
        setFocusableInTouchMode(true);
        setFocusable(true);

        AndroidUtils.setEditView(this);
    }

    /**
	 * \brief 	Set the glWrapper.
	 * 
	 * @param glWrapper - Render Wrapper
	 */
	public void setGLWrapper(GLWrapper glWrapper)
	{
		this.glWrapper = glWrapper;
	}

	
	/**
	 * \brief	Set the debug flags to a new value.
	 * 
	 * @param debugFlags - the new debug flags
	 */
	public void setDebugFlags(int debugFlags)
	{
		this.debugFlags = debugFlags;
	}

	/**
	 * 
	 * \brief 	Control whether the EGL context is preserved when the GLSurfaceView is paused and
	 * resumed. The value is ignored while the view is hardware accelerated.
	 * 
	 *  @param preserveOnPause
	 */
	public void setPreserveEGLContextOnPause(boolean preserveOnPause)
	{
		// While accelerated the request is dropped rather than stored, so it is not applied later
		// when acceleration turns off.
		if(hardwareAccelerated == false)
		{
			this.preserveEGLContextOnPause = preserveOnPause;
		}
	}

	/**
	 * \brief	Set the glRenderer associated with this view. Also starts the thread that
	 * 			will call the renderer.
	 * 
	 * 			This method may only be called once for an instance; the EGL setters
	 * 			must be called before it.
	 * 
	 * @param renderer the renderer to use to perform OpenGL drawing.
	 */

    public void setRenderer(Renderer renderer)
    {
        // Throws IllegalStateException on a second call, so each instance gets one renderer and
        // one thread.
        checkNotStarted();

        // Defaults fill only the pieces no earlier setter supplied.
        if (this.configChooser == null)
        {
            this.configChooser = new SimpleEGLConfigChooser(this, true);
        }

        if(this.contextFactory == null)
        {
            this.contextFactory = new DefaultContextFactory(this);
        }

        if(this.windowSurfaceFactory == null)
        {
            this.windowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }

        this.renderer = renderer;
        // Once glThread is set, every EGL setter throws, so configuration is fixed from here on.
        this.glThread = new RenderThread(this, renderer);
        this.glThread.start();
    }

	/**
	 * 
	 * \brief 	Install a custom EGLContextFactory.
	 * 			If this method is called, it must be called before setRenderer is called.
	 * 
	 * @param factory - the factory to invoke when creating EGL contexts
	 */
	public void setEGLContextFactory(EGLContextFactory factory)
	{
		checkNotStarted();
		this.contextFactory = factory;
	}

	/**
	 * \brief	Install a custom EGLWindowSurfaceFactory.
	 * 			If this method is called, it must be called before setRenderer is called.
	 * 
	 * @param factory - the factory object to invoke when creating window surfaces
	 */
	public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory)
	{
		checkNotStarted();
		this.windowSurfaceFactory = factory;
	}

	/**
	 * \brief 	Install a custom EGLConfigChooser.
	 * 			If this method is called, it must be called before setRenderer is called.
	 * 
	 * @param configChooser EGLConfigChooser
	 */
	public void setEGLConfigChooser(EGLConfigChooser configChooser)
	{
		checkNotStarted();
		this.configChooser = configChooser;
	}

	/**
	 * \brief	Install a simple config chooser with or without a depth buffer.
	 * 
	 * 			If this method is called, it must be called before setRenderer is called.
	 * 
	 * @param needDepth - true if the EGL configuration has a depth buffer.
	 */
	public void setEGLConfigChooser(boolean needDepth)
	{
		setEGLConfigChooser(new SimpleEGLConfigChooser(this, needDepth));
	}

	/**
	 * 
	 * @param redSize - the desired red size of the EGL configuration.
	 * @param greenSize - the desired green size of the EGL configuration.
	 * @param blueSize - the desired blue size of the EGL configuration.
	 * @param alphaSize - the desired alpha size of the EGL configuration.
	 * @param depthSize - the desired depth size of the EGL configuration.
	 * @param stencilSize - the desired stencil size of the EGL configuration.
	 */
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize,
			int alphaSize, int depthSize, int stencilSize)
	{
		setEGLConfigChooser(new ComponentSizeChooser(this, redSize, greenSize,
				blueSize, alphaSize, depthSize, stencilSize));
	}

    public void setEGLContextClientVersion(int version)
    {
        // Same rule as the other EGL setters: only before setRenderer.
        checkNotStarted();
        this.eglContextClientVersion = version;
    }

    /**
     * Set the rendering mode.
     * <p>
     * This method can only be called after setRenderer has been called.
     * @param renderMode the render mode to pass to the render thread
     */
    public void setRenderMode(int renderMode)
    {
        // Requires setRenderer first; glThread is null until then.
        glThread.setRenderMode(renderMode);
    }

    /**
     * Forwards surface creation to the render thread.
     *
     * @param holder the SurfaceHolder which holds the surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        glThread.onSurfaceCreated();
    }

    /**
     * Forwards surface destruction to the render thread.
     *
     * @param holder the SurfaceHolder which holds the surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        glThread.onSurfaceDestroyed();
    }

    /**
     * Forwards the new surface size to the render thread.
     *
     * @param holder the SurfaceHolder which holds the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        glThread.onWindowResize(w, h);
    }

    /**
     * Requests a pause event be sent to the render thread.
     *
     */
    public final void onPause()
    {
        glThread.onPause();
    }

    /**
     * Requests a resume event be sent to the render thread.
     *
     */
    public final void onResume()
    {
    	// Refresh first so a view that became accelerated drops preserveEGLContextOnPause before
    	// the thread resumes.
    	updateHardwareAccelerated();
        glThread.onResume();
    }


    public final void queueEvent(Runnable r)
    {
        // Requires setRenderer first; glThread is null until then.
        glThread.queueEvent(r);
    }

    /**
     * Restarts the render thread when the view is attached again after a detach.
     *
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        updateHardwareAccelerated();

        // The first attach uses the thread from setRenderer; a new thread is built only after a
        // detach has stopped the old one.
        if (detached && (renderer != null))
        {
            // 1 is the default render mode
            int renderMode = 1;

            if (glThread != null)
            {
                // The old thread has exited, but its render mode is read so the replacement keeps
                // it.
                renderMode = glThread.getRenderMode();
            }

            glThread = new RenderThread(this, renderer);

            if (renderMode != 1)
            {
                glThread.setRenderMode(renderMode);
            }

            glThread.start();
        }

        detached = false;
    }

    /**
     * Stops the render thread when the view is detached from the window.
     *
     */
    @Override
    protected void onDetachedFromWindow()
    {
        if (glThread != null)
        {
            // Blocks until the render thread has exited, before the base class tears down the
            // window.
            glThread.requestExitAndWait();
        }

        // Marks that the next attach must build a fresh thread.
        detached = true;

        super.onDetachedFromWindow();
    }


    /**
     * Returns the render thread's state, or false if there is no render thread.
     *
     */
    public final boolean isRenderThreadRunning()
    {
        return glThread != null ? glThread.isRunning() : false;
    }

    /**
     * Refreshes the hardware acceleration state; a hardware accelerated view
     * does not preserve the EGL context on pause.
     *
     */
    private void updateHardwareAccelerated()
    {
    	hardwareAccelerated = checkHardwareAcceleration();

    	// Acceleration always wins: preservation is switched off here and the setter refuses to
    	// switch it back on.
    	if ((hardwareAccelerated == true) && (preserveEGLContextOnPause == true))
    	{
    		preserveEGLContextOnPause = false;
    	}
    }

    /**
     * This method is called when it is checking if hardware acceleration is enabled
     * for the view.
     *
     * @return boolean value of the hardware acceleration state
     */
	private boolean checkHardwareAcceleration()
	{
		if(hardwareAccelMethod != null)
		{
			try
			{
				// Any reflection failure below is swallowed and reported as not accelerated.
				return (Boolean)hardwareAccelMethod.invoke(this);
			}
			catch(Exception e) {}
		}
		return false;
	}

	/**
     * This method is called when it is getting the Method object
     * for calling View's isHardwareAccelerated
     *
     * @return the Method, or null if it is not available
     */
	private static Method getHardwareAccelMethod()
	{
		Method m = null;

		// isHardwareAccelerated exists only from API 11, so it is looked up by reflection rather
		// than called directly.
		if(Build.VERSION.SDK_INT >= 11)
		{
			try
			{
				m = View.class.getMethod("isHardwareAccelerated");
			}
			catch(NoSuchMethodException e) {}
		}

		return m;
	}

    /**
     * Throws if the render thread has already been started.
     *
     */
    private void checkNotStarted()
    {
        if (glThread != null)
        {
            throw new IllegalStateException( "setRenderer has already been called for this instance.");
        }
    }

    // Accessors used by the rendering helpers

    public static int getEglContextClientVersion(GLSurfaceView view)
    {
        return view.eglContextClientVersion;
    }

    /**
     * Returns the value it stored, so the call can be used inside an expression.
     */
    public static boolean setRenderAllowed(GLSurfaceView view, boolean value)
    {
        view.renderAllowed = value;
        return value;
    }

    public static EGLConfigChooser getConfigChooser(GLSurfaceView view)
    {
        return view.configChooser;
    }

    public static EGLContextFactory getContextFactory(GLSurfaceView view)
    {
        return view.contextFactory;
    }

    public static EGLWindowSurfaceFactory getWindowSurfaceFactory(GLSurfaceView view)
    {
        return view.windowSurfaceFactory;
    }

    public static GLWrapper getGLWrapper(GLSurfaceView view)
    {
        return view.glWrapper;
    }

    public static int getDebugFlags(GLSurfaceView view)
    {
        return view.debugFlags;
    }

    public static boolean getPreserveEGLContextOnPause(GLSurfaceView view)
    {
        return view.preserveEGLContextOnPause;
    }

    public static GLThreadManager getThreadManager()
    {
        return threadManager;
    }

    public static boolean isRenderAllowed(GLSurfaceView view)
    {
        return view.renderAllowed;
    }

    public static RenderThread getGLThread(GLSurfaceView view)
    {
        return view.glThread;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //KEYBOARD VIEW METHODS

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        int inputType = outAttrs.inputType;
        int imeOptions = outAttrs.imeOptions;
        outAttrs.actionLabel = null;
        outAttrs.label = "Composer Test";
        // The keyboard shows a Done action.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        
        // One connection is reused, so its text survives across keyboard sessions until
        // hideKeyboard clears it.
        if (inputConnection == null)
        {
        	inputConnection = new GLInputConnection(this);
        }
        return inputConnection;
    }

    public String getEditableText()
    {
    	// Empty until onCreateInputConnection has run; inputConnection is null before that.
    	return inputConnection == null ? "" : inputConnection.getEditable().toString();
    }

    public final void showKeyboard()
    {
    	InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
    	inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }
	
    public final void hideKeyboard()
	{
		// Clears the buffered text first so the next keyboard session starts empty.
		if (inputConnection != null)
			inputConnection.getEditable().clear();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
