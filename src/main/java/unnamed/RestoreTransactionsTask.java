package unnamed;

// SKELETON: compiles only; to be written for real.
public class RestoreTransactionsTask extends PendingRequest {
    public RestoreTransactionsTask(com.braravio.tech.services.BillingService s) {}
}
