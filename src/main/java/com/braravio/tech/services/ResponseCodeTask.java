/*
 * Delivers a code the store sends later to the request waiting under its id. Removing the request
 * means each id is answered once, and unknown ids are ignored.
 */
package com.braravio.tech.services;

public class ResponseCodeTask implements Runnable {

    private final long requestId;
    private final int responseCode;

    public ResponseCodeTask(BillingService service, long requestId, int responseCode) {
        this.requestId = requestId;
        this.responseCode = responseCode;
    }

    public void run() {
        PendingRequest request = BillingService.getPurchaseCache().remove(requestId);
        if (request != null)
            request.onResponseCode(responseCode, null);
    }
}
