package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The store's billing service (in-app billing v2).
 */
public interface MarketBillingService {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
