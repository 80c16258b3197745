/*
 * Passes one restored transaction to the engine's restore delegate.
 */
package com.braravio.tech.services;

public class RestoreTask extends PurchaseTask {

    public RestoreTask(NativeBillingProcessor p, Transaction t) {
        super(NativeBillingProcessor.getRestoreDelegate(p), t);
    }
}
