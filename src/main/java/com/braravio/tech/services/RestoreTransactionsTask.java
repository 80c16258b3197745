/*
 * Asks the store to resend all past orders, with a new nonce drawn when the task is made.
 */
package com.braravio.tech.services;

public class RestoreTransactionsTask extends PendingRequest {

    public RestoreTransactionsTask(BillingService service) {
        super(service, "RESTORE_TRANSACTIONS");
        request.putLong("NONCE", NonceProviderBase.next());
    }
}
