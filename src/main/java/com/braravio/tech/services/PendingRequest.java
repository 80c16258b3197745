/*
 * Builds the common request bundle and sends it to the store, binding first if needed. Subclasses
 * add their fields in the constructor and may override onResponseCode. A request can reach
 * onResponseCode twice: once with the immediate answer, then through ResponseCodeTask with the
 * code sent for its request id.
 */
package com.braravio.tech.services;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to the store's service: sent at once when it is bound, else queued until it is. The
 * request then waits in the purchase cache under the id that the store answered, for its later
 * response code. Error codes reach the engine named by code, with the request's name as message.
 */
public abstract class PendingRequest implements Runnable {

    /**
     * Indexed by response code: 1 gives USER_CANCELED, and any code outside 0 to 6 is reported as
     * ERROR.
     */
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

    public void run() {
        runRequest();
    }

    /**
     * Returns false only when the store can be neither reached nor bound, and that case is
     * reported as SERVICE_UNAVAILABLE (code 3).
     */
    public boolean runRequest() {
        if (runIfConnected())
            return true;
        // A failed send also lands here, after runIfConnected has cleared the broken connection.
        if (BillingService.requestBinding(service)) {
            BillingService.getPendingRequests().add(this);
            return true;
        }
        onResponseCode(3, null);
        return false;
    }

    public boolean runIfConnected() {
        MarketBillingService market = BillingService.getMarketService();
        if (market == null)
            return false;
        try {
            Bundle response = market.sendBillingRequest(request);
            if (response.containsKey("REQUEST_ID"))
                BillingService.getPurchaseCache().put(response.getLong("REQUEST_ID"), this);
            // A response with no code counts as 6, ERROR.
            onResponseCode(response.getInt("RESPONSE_CODE", 6), response);
            return true;
        } catch (RemoteException e) {
            BillingService.clearMarketService();
            return false;
        }
    }

    /**
     * The store's answer, then (response null) the code that it sends later.
     */
    void onResponseCode(int code, Bundle response) {
        // Code 0 (RESULT_OK) is silent; only failures reach the processor.
        if (code != 0)
            BillingProcessorBase.instance.onError(CODES[(code < 0 || code > 6)? 6 : code],
                    request.getString("BILLING_REQUEST"));
    }
}
