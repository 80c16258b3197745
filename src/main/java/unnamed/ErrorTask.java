package unnamed;

// SKELETON: compiles only; to be written for real.
public class ErrorTask implements Runnable {
    public ErrorTask(com.braravio.tech.services.NativeBillingProcessor p, String errorTypeName, String message) {}
    public void run() {}
}
