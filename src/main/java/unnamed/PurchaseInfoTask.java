package unnamed;

// SKELETON: compiles only; to be written for real.
public class PurchaseInfoTask implements Runnable {
    public PurchaseInfoTask(com.braravio.tech.services.BillingService s, String[] notifyIds) {}
    public void run() {}
}
