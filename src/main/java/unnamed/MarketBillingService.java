package unnamed;

// SKELETON: compiles only; to be written for real.
public interface MarketBillingService {
    android.os.Bundle sendBillingRequest(android.os.Bundle request) throws android.os.RemoteException;
}
