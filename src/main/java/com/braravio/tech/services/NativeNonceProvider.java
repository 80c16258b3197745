/*
 * Gets and stores nonces through native delegates given by position: index 0 fetches a nonce,
 * index 1 stores one, and index 2 is kept as the removal delegate. Create accepts only an array of
 * exactly three entries and returns null for any other array.
 */
package com.braravio.tech.services;

import com.braravio.tech.NativeDelegate;

public class NativeNonceProvider extends NonceProviderBase
{
	private NativeDelegate nonceDelegate;
	private NativeDelegate storeNonceDelegate;
	private NativeDelegate removeNonceDelegate;
	
	public static NativeNonceProvider Create(Object[] delegates)
	{
		NativeNonceProvider x = null;
		
		if((delegates != null) && (delegates.length == 3))
		{
			NativeDelegate[] array = new NativeDelegate[delegates.length];
			
			int i = 0;
			for (Object delegate : delegates)
			{
    			array[i++] = (NativeDelegate)delegate;
			}
			x = new NativeNonceProvider(array);
		}
		
		return x;
	}
	
	private NativeNonceProvider(NativeDelegate [] array)
	{
		for(int i = 0; i < array.length; ++i)
		{
			switch (i) 
			{
			case 0:
			{
				nonceDelegate = array[i];
				break;
			}
			case 1:
			{
				storeNonceDelegate = array[i];
				break;
			}
			case 2:
			{
				removeNonceDelegate = array[i];
				break;
			}
			}
		}
	}
	
	/**
	 * Synchronized together with storeNonce, so the two delegate calls never run at the same time
	 * on one provider. The result is unboxed to long, so a null result throws
	 * NullPointerException.
	 */
	@Override
	protected synchronized final long getNonce()
	{
		return (Long)nonceDelegate.invoke();
	}
	
	@Override
	protected synchronized final void storeNonce(long nonce)
	{
		storeNonceDelegate.invoke(nonce);
	}
}
