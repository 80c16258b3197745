/*
 * Each nonce is stored before it is returned, so it is on record before any request carries it.
 * Tasks draw the nonce when they are built, not when they are sent.
 */
package com.braravio.tech.services;

/**
 * The last provider made gives the nonces that the billing requests send.
 */
public abstract class NonceProviderBase {

    private static NonceProviderBase instance;

    protected NonceProviderBase() {
        instance = this;
    }

    static long next() {
        long nonce = instance.getNonce();
        instance.storeNonce(nonce);
        return nonce;
    }

    protected abstract long getNonce();
    protected abstract void storeNonce(long nonce);
}
