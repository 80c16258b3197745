/*
 * Asks the store to buy one item by id; when the immediate answer is OK, the checkout intent it
 * contains is sent.
 */
package com.braravio.tech.services;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * Then starts the store's checkout, its PURCHASE_INTENT.
 */
public class RequestPurchaseTask extends PendingRequest {

    public RequestPurchaseTask(BillingService service, String productId) {
        super(service, "REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
    }

    @Override
    void onResponseCode(int code, Bundle response) {
        try {
            // Only the immediate answer carries a response; the later code arrives with null and
            // skips this step.
            if (code == 0 && response != null)
                ((PendingIntent) response.getParcelable("PURCHASE_INTENT")).send();
        } catch (Exception e) {
            // A missing or unsendable intent is reported as ERROR for REQUEST_PURCHASE.
            code = 6;
        }
        super.onResponseCode(code, response);
    }
}
