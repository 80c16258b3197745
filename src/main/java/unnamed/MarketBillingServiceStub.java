package unnamed;

// SKELETON: compiles only; to be written for real.
public abstract class MarketBillingServiceStub {
    public static MarketBillingService asInterface(android.os.IBinder b) { return null; }
}
