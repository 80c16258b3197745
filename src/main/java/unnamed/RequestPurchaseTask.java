package unnamed;

// SKELETON: compiles only; to be written for real.
public class RequestPurchaseTask extends PendingRequest {
    public RequestPurchaseTask(com.braravio.tech.services.BillingService s, String productId) {}
}
