package unnamed;

import com.braravio.tech.services.BillingService;

public class RestoreTransactionsTask extends PendingRequest {

    public RestoreTransactionsTask(BillingService service) {
        super(service, "RESTORE_TRANSACTIONS");
        request.putLong("NONCE", NonceProviderBase.next());
    }
}
