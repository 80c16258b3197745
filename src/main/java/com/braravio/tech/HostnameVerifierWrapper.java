/*
 * Implements all four host name checks by passing the same arguments to the wrapped verifier. Each
 * check returns that verifier's result or lets its exception through, so this class behaves
 * exactly like the verifier it wraps.
 */
package com.braravio.tech;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Hands every host name check to the verifier it wraps.
 */
public class HostnameVerifierWrapper implements X509HostnameVerifier {

    /**
     * Every call goes here; nothing is cached or changed on the way.
     */
    private final X509HostnameVerifier verifier;

    public HostnameVerifierWrapper(X509HostnameVerifier verifier) {
        this.verifier = verifier;
    }

    public boolean verify(String host, SSLSession session) {
        return verifier.verify(host, session);
    }

    public void verify(String host, SSLSocket socket) throws IOException {
        verifier.verify(host, socket);
    }

    public void verify(String host, X509Certificate cert) throws SSLException {
        verifier.verify(host, cert);
    }

    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        verifier.verify(host, cns, subjectAlts);
    }
}
