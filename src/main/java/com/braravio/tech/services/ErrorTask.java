/*
 * Passes the error name and message to the engine's error delegate, in that order.
 */
package com.braravio.tech.services;

public class ErrorTask extends PurchaseTask {

    public ErrorTask(NativeBillingProcessor p, String errorTypeName, String message) {
        super(NativeBillingProcessor.getErrorDelegate(p), errorTypeName, message);
    }
}
