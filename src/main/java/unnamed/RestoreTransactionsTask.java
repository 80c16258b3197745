package unnamed;

import com.braravio.tech.services.BillingService;

/**
 * Asks the store for the user's orders; they come back as a PURCHASE_STATE_CHANGED.
 */
public class RestoreTransactionsTask extends PendingRequest {

    public RestoreTransactionsTask(BillingService service) {
        super(service, "RESTORE_TRANSACTIONS");
        request.putLong("NONCE", NonceProviderBase.next());
    }
}
