package unnamed;

// SKELETON: compiles only; to be written for real.
public class RestoreTask implements Runnable {
    public RestoreTask(com.braravio.tech.services.NativeBillingProcessor p, Transaction t) {}
    public void run() {}
}
