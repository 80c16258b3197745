package com.braravio.tech.opengl;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class XLOpenGLView extends SurfaceView implements SurfaceHolder.Callback
{
	private long minimumSplashTime;

	protected XLOpenGLView()
	{
		super(null);
	}
	
	
	/*
	 * Set the minimum splash screen time
	 */
	public void setMinimumSplashTime(long seconds)
	{
		//Don't allow -ve values
		if(seconds < 0)
		{
			seconds = 0;
		}
		// Stored as given after clamping, so 0 means no minimum.
		this.minimumSplashTime = seconds;
	}
}
