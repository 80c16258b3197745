package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.braravio.tech.services.BillingService;

/**
 * A billing request to the store's service. It runs at once when the service is bound, else it
 * waits in BillingService's pending requests until the service is bound. The store answers with a
 * request id, under which the request waits in the purchase cache for its later response code.
 * Error codes go to the engine as errors named by the code, with the request's name as message.
 */
public abstract class PendingRequest implements Runnable {

    private static final String[] CODES = {"RESULT_OK", "USER_CANCELED", "SERVICE_UNAVAILABLE",
            "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR"};

    private final BillingService service;

    protected final Bundle request = new Bundle();

    protected PendingRequest(BillingService service, String name) {
        this.service = service;
        request.putString("BILLING_REQUEST", name);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
    }

    /**
     * Posted by BillingService for the requests that its intents start.
     */
    public void run() {
        runRequest();
    }

    public boolean runRequest() {
        if (runIfConnected())
            return true;
        if (BillingService.requestBinding(service)) {
            BillingService.getPendingRequests().add(this);
            return true;
        }
        onResponseCode(3, null);
        return false;
    }

    /**
     * False when the service is not bound, or the call failed and the service was dropped.
     */
    public boolean runIfConnected() {
        MarketBillingService market = BillingService.getMarketService();
        if (market == null)
            return false;
        try {
            Bundle response = market.sendBillingRequest(request);
            if (response.containsKey("REQUEST_ID"))
                BillingService.getPurchaseCache().put(response.getLong("REQUEST_ID"), this);
            onResponseCode(response.getInt("RESPONSE_CODE", 6), response);
            return true;
        } catch (RemoteException e) {
            BillingService.clearMarketService();
            return false;
        }
    }

    /**
     * Called with the store's answer to the request, then again (response null) with the code
     * that the store sends later.
     */
    void onResponseCode(int code, Bundle response) {
        if (code != 0)
            BillingProcessorBase.getInstance().onError(CODES[(code < 0 || code > 6)? 6 : code],
                    request.getString("BILLING_REQUEST"));
    }
}
