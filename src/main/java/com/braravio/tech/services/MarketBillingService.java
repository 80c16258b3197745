/*
 * The one call made to the store: a request bundle in, a response bundle out.
 */
package com.braravio.tech.services;

import android.os.Bundle;
import android.os.RemoteException;

public interface MarketBillingService {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
