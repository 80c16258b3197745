package unnamed;

import com.braravio.tech.services.BillingService;

/**
 * Asks the store for the orders of the notifications; they come back as a PURCHASE_STATE_CHANGED.
 */
public class PurchaseInfoTask extends PendingRequest {

    public PurchaseInfoTask(BillingService service, String[] notifyIds) {
        super(service, "GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", NonceProviderBase.next());
        request.putStringArray("NOTIFY_IDS", notifyIds);
    }
}
