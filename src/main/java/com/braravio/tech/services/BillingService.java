/*
 * Binds to a market billing service and turns the billing intents it receives into tasks run on
 * the main thread. Static fields hold state shared by all instances: the connected service
 * interface, a first-in first-out queue of requests waiting for a connection, a purchase cache
 * keyed by request id, and a main-looper handler. When onServiceConnected fires, it drains the
 * queue in order. If a request cannot run, it rebinds and stops draining. onHandleIntent maps each
 * of four known actions to a task posted on the handler and ignores any other action.
 */
package com.braravio.tech.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends IntentService implements ServiceConnection
{
	/**
	 * The first instance built; unbind clears it so that a later constructor call can take its
	 * place.
	 */
	private static BillingService instance = null;
	private static MarketBillingService service;
	private static LinkedList<PendingRequest> pendingRequests;
	private static HashMap<Long, PendingRequest> purchaseCache;
	private static Handler handler;

	public BillingService()
	{
		this(null);
	}

	public BillingService(Context context)
	{
		super(null);

		// The shared collections and handler are created only once, so every instance uses the
		// same queue, cache and handler.
		if(pendingRequests == null)
		{
			pendingRequests = new LinkedList<PendingRequest>();
		}

		if(purchaseCache == null)
		{
			purchaseCache = new HashMap<Long, PendingRequest>();
		}

		if(handler == null)
		{
			// Bound to the main looper, so the tasks that onHandleIntent posts from its worker
			// thread run on the main thread.
			handler = new Handler(Looper.getMainLooper());
		}

		if(instance == null)
		{
			instance = this;
		}

				
		// Attaching the given context as the base context lets bindService and unbindService work
		// on an instance built outside the framework.
		if(context != null)
		{
			this.attachBaseContext(context);
		}
	}

	public final void unbind()
	{
		try
		{
			// An IllegalArgumentException from unbindService is ignored, and the finally block
			// clears instance in every case.
			this.unbindService(this);
		}
		catch(IllegalArgumentException e)
		{
			// noop
		}
		finally
		{
			instance = null;
		}
	}

	public static BillingService getInstance()
	{
		return instance;
	}

	public final boolean requestPurchase(String productId)
	{
		return new RequestPurchaseTask(this, productId).runRequest();
	}

	public final boolean restoreTransactions()
	{
		return new RestoreTransactionsTask(this).runRequest();
	}

	private boolean bindMarketService()
	{		
		try
		{
			// Returns bindService's result, or false when binding throws a SecurityException.
			return bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
		}
		catch(SecurityException e)
		{
			return false;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder s)
	{
		service = MarketBillingServiceStub.asInterface(s);
		
		LinkedList<PendingRequest> list = BillingService.pendingRequests;
		PendingRequest pendingRequest;
		// Peeks rather than polls so that a request that fails stays at the head. With A, B and C
		// queued and B returning false, A is removed, a rebind starts, and B and C wait for the
		// next connection.
		while((pendingRequest = list.peek()) != null)
		{
			if(pendingRequest.runIfConnected())
			{
				list.remove();
			}
			else
			{
				bindMarketService();
				break;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service = null;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String action = intent.getAction();
		
		if("com.android.vending.billing.RESPONSE_CODE".equals(action))
		{
			// Missing extras default to request id -1 and response code 6.
			long requestId = intent.getLongExtra("request_id", -1L);
			int responseCode = intent.getIntExtra("response_code", 6);
			handler.post(new ResponseCodeTask(this, requestId, responseCode));
		}

		else if("com.braravio.tech.billing.GET_PURCHASE_INFORMATION".equals(action))
		{
			// The single notification id is wrapped in a one-element array, the same form the
			// confirm action passes.
			String[] notifyIds = {intent.getStringExtra("notification_id")};
			handler.post(new PurchaseInfoTask(this, notifyIds));
		}

		else if("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
		{
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			handler.post(new PurchaseStateTask(this, signedData, signature));
		}

		else if("com.braravio.tech.billing.CONFIRM_NOTIFICATION".equals(action))
		{
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			handler.post(new ConfirmNotificationTask(this, notifyIds));
		}
	}

	public static MarketBillingService getMarketService()
	{
		return service;
	}

	public static LinkedList<PendingRequest> getPendingRequests()
	{
		return pendingRequests;
	}

	/**
	 * Always returns null, so a caller can clear the service and assign the result in one
	 * expression.
	 */
	public static MarketBillingService clearMarketService()
	{
		service = null;
		return null;
	}

	public static HashMap<Long, PendingRequest> getPurchaseCache()
	{
		return purchaseCache;
	}

	public static boolean requestBinding(BillingService s)
	{
		return s.bindMarketService();
	}
}
