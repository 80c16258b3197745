package unnamed;

// SKELETON: compiles only; to be written for real.
public class PurchaseTask implements Runnable {
    public PurchaseTask(com.braravio.tech.services.NativeBillingProcessor p, Transaction t, String signedData, String signature) {}
    public void run() {}
}
