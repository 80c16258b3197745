/*
 * Asks the store for the details of the notified purchases, with a fresh nonce the engine can
 * check the reply against.
 */
package com.braravio.tech.services;

public class PurchaseInfoTask extends PendingRequest {

    public PurchaseInfoTask(BillingService service, String[] notifyIds) {
        super(service, "GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", NonceProviderBase.next());
        request.putStringArray("NOTIFY_IDS", notifyIds);
    }
}
