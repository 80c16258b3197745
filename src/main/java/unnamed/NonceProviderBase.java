package unnamed;

// SKELETON: compiles only; to be written for real.
public abstract class NonceProviderBase {
    protected abstract long getNonce();
    protected abstract void storeNonce(long nonce);
}
