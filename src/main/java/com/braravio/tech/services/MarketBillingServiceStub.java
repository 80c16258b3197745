/*
 * Sends a request bundle over a raw IBinder as the first call of the store's interface and reads
 * the response bundle back, in the same way an AIDL proxy does.
 */
package com.braravio.tech.services;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's side of the store's binder interface, as its AIDL proxy.
 */
public class MarketBillingServiceStub implements MarketBillingService {

    public static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    private final IBinder remote;

    private MarketBillingServiceStub(IBinder remote) {
        this.remote = remote;
    }

    public static MarketBillingService asInterface(IBinder b) {
        return (b == null)? null : new MarketBillingServiceStub(b);
    }

    public Bundle sendBillingRequest(Bundle request) throws RemoteException {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // 1 marks a non-null bundle, the same flag by which the reply is read below.
            data.writeInt(1);
            request.writeToParcel(data, 0);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the remote side wrote before the result is read.
            reply.readException();
            return (reply.readInt() != 0)? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels go back to the pool on success and on failure.
            reply.recycle();
            data.recycle();
        }
    }
}
