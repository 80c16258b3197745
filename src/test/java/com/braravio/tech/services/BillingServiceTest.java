/*
 * Drives BillingService against a MarketStore bound through Robolectric and checks what reaches
 * the engine's delegates. setUp installs NativeBillingProcessor delegates that record purchases,
 * restores and errors, and NativeNonceProvider delegates whose first answers the nonce 42 and
 * whose second records stored nonces. Each test issues requests, then settle() runs the resulting
 * service intents on the same BillingService. tearDown unbinds and empties the static market
 * service, pending requests and purchase cache so they don't carry into the next test.
 */
package com.braravio.tech.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braravio.tech.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standins.MarketStore;
import standins.ShadowNativeDelegate;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    /**
     * Each entry is one delegate call's parameters: element 0 is the Transaction, and for
     * purchases element 1 is the signed data and element 2 its signature.
     */
    private final List<Object[]> purchases = new ArrayList<>(), restores = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<Object> stored = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final BillingService billing = new BillingService(app);
    private MarketStore store;

    @Before
    public void setUp() throws Exception {
        AndroidUtils.setActivityContext(null);
        // Element 1 gets purchases, element 2 restores and element 3 errors, kept as code and
        // request joined by a space, such as USER_CANCELED REQUEST_PURCHASE.
        NativeBillingProcessor.Create(new Object[] {null, ShadowNativeDelegate.of(purchases::add),
                ShadowNativeDelegate.of(restores::add), ShadowNativeDelegate.of(p -> errors.add(p[0] + " " + p[1]))});
        NativeNonceProvider.Create(new Object[] {ShadowNativeDelegate.of(p -> 42L), ShadowNativeDelegate.of(p -> stored.add(p[0])), null});
        store = new MarketStore();
    }

    @After
    public void tearDown() {
        billing.unbind();
        BillingService.clearMarketService();
        BillingService.getPendingRequests().clear();
        BillingService.getPurchaseCache().clear();
    }

    /**
     * Robolectric queues started services rather than running them, so each one is handed to
     * onHandleIntent here; idling delivers the store's broadcasts and handling an intent can lead
     * to more, so the loop stops only once an idle leaves none.
     */
    private void settle() {
        Intent intent;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(app).getNextStartedService();
            if (intent != null)
                billing.onHandleIntent(intent);
        } while (intent != null);
    }

    @Test
    public void purchaseOnUnpaidStoreIsAnError() {
        billing.requestPurchase("gems");
        settle();
        // The unpaid store answers the purchase with response code 1, which is reported as
        // USER_CANCELED.
        assertEquals(List.of("USER_CANCELED REQUEST_PURCHASE"), errors);
        assertEquals(0, purchases.size());
    }

    @Test
    public void paidPurchaseReachesEngineAndIsConfirmed() throws Exception {
        store.setPaid(true);
        billing.requestPurchase("gems");
        settle();
        Transaction transaction = (Transaction) purchases.get(0)[0];
        assertEquals("gems", transaction.productId);
        assertTrue(((String) purchases.get(0)[1]).contains("\"nonce\":42"));
        assertTrue(store.verify((String) purchases.get(0)[1], (String) purchases.get(0)[2]));
        // The purchase is the store's request 1, so the order's notificationId is n1, and that is
        // the only id confirmed.
        assertEquals(List.of(transaction.notificationId), store.confirmed);
        assertEquals(0, errors.size());
    }

    @Test
    public void restoreReportsEachOrder() {
        billing.restoreTransactions();
        settle();
        assertEquals(0, restores.size());
        store.setPaid(true);
        billing.requestPurchase("gems");
        billing.requestPurchase("coins");
        settle();
        billing.restoreTransactions();
        settle();
        assertEquals(2, restores.size());
        assertEquals("coins", ((Transaction) restores.get(1)[0]).productId);
    }

    @Test
    public void requestsMadeBeforeBindingRunInOrder() {
        billing.requestPurchase("gems");
        billing.restoreTransactions();
        // Nothing reaches the store before the looper runs the binding; both requests then go out
        // in the order they were made.
        assertEquals(0, store.requests.size());
        settle();
        assertEquals("REQUEST_PURCHASE", store.requests.get(0).getString("BILLING_REQUEST"));
        assertEquals("RESTORE_TRANSACTIONS", store.requests.get(1).getString("BILLING_REQUEST"));
    }

    @Test
    public void noncesComeFromAndAreStoredThroughTheEngine() {
        billing.restoreTransactions();
        settle();
        assertEquals(List.of(42L), stored);
        assertEquals(42L, store.requests.get(0).getLong("NONCE"));
    }

    @Test
    public void missingDelegatesDropEventsAndBadCountsGiveNull() {
        // With only element 0 given, the unpaid purchase's USER_CANCELED has no error delegate and
        // is dropped without an exception.
        NativeBillingProcessor.Create(new Object[] {null});
        billing.requestPurchase("gems");
        settle();
        assertEquals(0, errors.size());
        assertNull(NativeBillingProcessor.Create(new Object[0]));
        // An empty array gives null for the processor, and two elements give null for the nonce
        // provider, which setUp builds with three.
        assertNull(NativeNonceProvider.Create(new Object[2]));
    }

    @Test
    public void badSignedDataAndFailedBindAreErrors() {
        billing.onHandleIntent(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", "{"));
        settle();
        Shadows.shadowOf(app).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        // A lone brace is not valid signed JSON and gives ERROR; the failed bind then makes
        // restoreTransactions return false and report BILLING_UNAVAILABLE.
        assertEquals(false, billing.restoreTransactions());
        assertEquals(List.of("ERROR PURCHASE_STATE_CHANGED", "BILLING_UNAVAILABLE RESTORE_TRANSACTIONS"), errors);
    }
}
