/*
 * Maps one order object from the store's JSON data onto final public fields. The package-private
 * constructor reads every key with org.json's lenient opt getters, so an absent key never throws.
 */
package com.braravio.tech.services;

import org.json.JSONObject;

/**
 * One order of the store's signed data; purchaseState 0 purchased, 1 canceled, 2 refunded.
 */
public class Transaction {

    public final String orderId, productId, notificationId, developerPayload;
    public final int purchaseState;
    public final long purchaseTime;

    Transaction(JSONObject order) {
        // optString with a null fallback leaves a string field null when its key is absent.
        orderId = order.optString("orderId", null);
        productId = order.optString("productId", null);
        notificationId = order.optString("notificationId", null);
        developerPayload = order.optString("developerPayload", null);
        // optInt and optLong give 0 when the key is absent, so an order without purchaseState
        // reads as purchased.
        purchaseState = order.optInt("purchaseState");
        purchaseTime = order.optLong("purchaseTime");
    }
}
