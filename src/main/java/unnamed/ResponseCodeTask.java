package unnamed;

// SKELETON: compiles only; to be written for real.
public class ResponseCodeTask implements Runnable {
    public ResponseCodeTask(com.braravio.tech.services.BillingService s, long requestId, int responseCode) {}
    public void run() {}
}
