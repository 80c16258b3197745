/*
 * Carries a delegate and its arguments to whatever thread runs it. The public constructor passes
 * transaction, signed data and signature, and the package constructor lets ErrorTask and
 * RestoreTask pick another delegate.
 */
package com.braravio.tech.services;

import com.braravio.tech.NativeDelegate;

/**
 * Calls one of the engine's delegates with what it was given; here the transaction delegate.
 */
public class PurchaseTask implements Runnable {

    private final NativeDelegate delegate;
    private final Object[] params;

    PurchaseTask(NativeDelegate delegate, Object... params) {
        this.delegate = delegate;
        this.params = params;
    }

    public PurchaseTask(NativeBillingProcessor p, Transaction t, String signedData, String signature) {
        this(NativeBillingProcessor.getTransactionDelegate(p), t, signedData, signature);
    }

    public void run() {
        // The arguments reach the delegate as one array, in constructor order.
        delegate.invoke(params);
    }
}
