package unnamed;

// SKELETON: compiles only; to be written for real.
public class ConfirmNotificationTask implements Runnable {
    public ConfirmNotificationTask(com.braravio.tech.services.BillingService s, String[] notifyIds) {}
    public void run() {}
}
