/*
 * Parses the store's signed order list and passes each order to the processor. It then starts
 * BillingService with the collected notification ids so that they are confirmed.
 */
package com.braravio.tech.services;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reports each order of the signed data: with a notification id as a purchase, then confirmed;
 * without one (restored orders have none) as a restore. The engine checks signature and nonce.
 */
public class PurchaseStateTask implements Runnable {

    private final BillingService service;
    private final String signedData;
    private final String signature;

    public PurchaseStateTask(BillingService service, String signedData, String signature) {
        this.service = service;
        this.signedData = signedData;
        this.signature = signature;
    }

    public void run() {
        BillingProcessorBase processor = BillingProcessorBase.instance;
        ArrayList<String> notifyIds = new ArrayList<String>();
        try {
            // The id list lives outside the try, so orders handled before a parse failure stay
            // reported and their ids are still confirmed.
            JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                Transaction transaction = new Transaction(orders.getJSONObject(i));
                if (transaction.notificationId == null) {
                    processor.onRestore(transaction);
                } else {
                    processor.onPurchase(transaction, signedData, signature);
                    notifyIds.add(transaction.notificationId);
                }
            }
        } catch (Exception e) {
            // Any failure, whether malformed JSON or a callback that throws, becomes one ERROR
            // under this request name.
            processor.onError("ERROR", "PURCHASE_STATE_CHANGED");
        }
        // Nothing is confirmed for restores, or when no order carried an id.
        if (!notifyIds.isEmpty())
            service.startService(new Intent("com.braravio.tech.billing.CONFIRM_NOTIFICATION", null, service,
                    BillingService.class).putExtra("notification_id", notifyIds.toArray(new String[0])));
    }
}
