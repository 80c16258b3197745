package unnamed;

/**
 * Gives the nonces that the billing requests send. The last provider made is the one used.
 */
public abstract class NonceProviderBase {

    private static NonceProviderBase instance;

    protected NonceProviderBase() {
        instance = this;
    }

    /**
     * A new nonce, stored before it is sent, so that the signed data that comes back can be checked
     * against it.
     */
    static long next() {
        long nonce = instance.getNonce();
        instance.storeNonce(nonce);
        return nonce;
    }

    protected abstract long getNonce();
    protected abstract void storeNonce(long nonce);
}
