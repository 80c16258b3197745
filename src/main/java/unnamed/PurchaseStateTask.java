package unnamed;

// SKELETON: compiles only; to be written for real.
public class PurchaseStateTask implements Runnable {
    public PurchaseStateTask(com.braravio.tech.services.BillingService s, String signedData, String signature) {}
    public void run() {}
}
