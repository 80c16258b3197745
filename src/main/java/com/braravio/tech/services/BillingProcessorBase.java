/*
 * Holds the callbacks that billing results go to. Each constructor replaces the static instance,
 * so PendingRequest and PurchaseStateTask always report to the newest processor.
 */
package com.braravio.tech.services;

/**
 * The last processor made is the one that the billing tasks report to.
 */
public abstract class BillingProcessorBase {

    static BillingProcessorBase instance;

    protected BillingProcessorBase() {
        instance = this;
    }

    protected abstract void onPurchase(Transaction transaction, String signedData, String signature);
    protected abstract void onRestore(Transaction transaction);
    protected abstract void onError(String errorTypeName, String message);
}
