package unnamed;

// SKELETON: compiles only; to be written for real.
public abstract class PendingRequest {
    public boolean runIfConnected() { return false; }
    public boolean runRequest() { return false; }
}
