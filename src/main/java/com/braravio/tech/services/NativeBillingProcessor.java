/*
 * Forwards billing events from the base processor to native callbacks and runs each one on the
 * main thread through a task. Create assigns the delegates by position: index 0 is the init
 * callback, 1 the transaction callback, 2 the restore callback and 3 the error callback. Entries
 * past index 3 are ignored, and callbacks with no entry stay null. The static getters let those
 * tasks read the callbacks of the processor they were given.
 */
package com.braravio.tech.services;

import com.braravio.tech.AndroidUtils;
import com.braravio.tech.NativeDelegate;

public class NativeBillingProcessor extends BillingProcessorBase
{
	private NativeDelegate initCallback;
	private NativeDelegate transactionCallback;
	private NativeDelegate restoreCallback;
	private NativeDelegate errorCallback;
	
	public static NativeDelegate getTransactionDelegate( NativeBillingProcessor x )
	{
		return x.transactionCallback;
	}

	public static NativeDelegate getRestoreDelegate( NativeBillingProcessor x )
	{
		return x.restoreCallback;
	}

	public static NativeDelegate getErrorDelegate( NativeBillingProcessor x )
	{
		return x.errorCallback;
	}
	
	/**
	 * Returns null for a null or empty array, and each element must be a NativeDelegate or the
	 * cast throws ClassCastException. With two delegates, only the init and transaction callbacks
	 * are set, so restore and error events are dropped.
	 */
	public static NativeBillingProcessor Create(Object[] delegates)
	{
		NativeBillingProcessor x = null;
		
		if((delegates != null) && (delegates.length != 0))
		{
			NativeDelegate[] array = new NativeDelegate[delegates.length];
			
			int i = 0;
			for (Object delegate : delegates)
			{
    			array[i++] = (NativeDelegate)delegate;
			}
			x = new NativeBillingProcessor(array);
		}
		
		return x;
	}
	
	private NativeBillingProcessor(NativeDelegate [] array)
	{
		for(int i = 0; i < array.length; ++i)
		{
			switch (i) 
			{
			case 0:
			{
				initCallback = array[i];
				break;
			}
			case 1:
			{
				transactionCallback = array[i];
				break;
			}
			case 2:
			{
				restoreCallback = array[i];
				break;
			}
			case 3:
			{
				errorCallback = array[i];
				break;
			}
			}
		}
	}
	
	@Override
	protected final void onPurchase( Transaction transaction, String signedData, String signature )
	{
	    // With a null callback the event is dropped and no task is posted.
	    if ( transactionCallback != null )
	    {
			AndroidUtils.runOnMainThread( new PurchaseTask(this, transaction, signedData, signature) );
	    }
	}

	@Override
	protected final void onRestore( Transaction transaction )
	{
	    if ( restoreCallback != null )
	    {
			AndroidUtils.runOnMainThread( new RestoreTask(this, transaction) );
	    }
	}

	@Override
	protected final void onError( String errorTypeName, String message )
	{
	    if ( errorCallback != null )
	    {
			AndroidUtils.runOnMainThread( new ErrorTask(this, errorTypeName, message) );
	    }
	}
}
