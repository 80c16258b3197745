package com.braravio.tech.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.braravio.tech.AndroidUtils;

import java.security.Signature;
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
import unnamed.Transaction;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    private final List<Object[]> purchases = new ArrayList<>();
    private final List<Object[]> restores = new ArrayList<>();
    private final List<Object[]> errors = new ArrayList<>();
    private final List<Object> stored = new ArrayList<>();
    private MarketStore store;
    private BillingService billing;

    @Before
    public void setUp() throws Exception {
        AndroidUtils.setActivityContext(null);
        NativeBillingProcessor.Create(new Object[] {null, ShadowNativeDelegate.of(purchases::add),
                ShadowNativeDelegate.of(restores::add), ShadowNativeDelegate.of(errors::add)});
        NativeNonceProvider.Create(new Object[] {ShadowNativeDelegate.of(p -> 42L),
                ShadowNativeDelegate.of(p -> stored.add(p[0])), null});
        store = new MarketStore();
        billing = new BillingService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        billing.unbind();
        BillingService.clearMarketService();
        BillingService.getPendingRequests().clear();
        BillingService.getPurchaseCache().clear();
    }

    /** Runs the main looper and the service's intents until nothing is left. */
    private void settle() {
        Intent intent;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null)
                billing.onHandleIntent(intent);
        } while (intent != null);
    }

    private static String error(Object[] params) {
        return params[0] + " " + params[1];
    }

    @Test
    public void purchaseOnUnpaidStoreIsAnError() {
        assertTrue(billing.requestPurchase("gems"));
        settle();
        assertEquals("USER_CANCELED REQUEST_PURCHASE", error(errors.get(0)));
        assertEquals(0, purchases.size());
    }

    @Test
    public void paidPurchaseReachesEngineAndIsConfirmed() throws Exception {
        store.setPaid(true);
        billing.requestPurchase("gems");
        settle();
        Object[] purchase = purchases.get(0);
        Transaction transaction = (Transaction) purchase[0];
        assertEquals("gems", transaction.productId);
        assertEquals(0, transaction.purchaseState);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(store.key.getPublic());
        signature.update(((String) purchase[1]).getBytes("UTF-8"));
        assertTrue(signature.verify(Base64.decode((String) purchase[2], 0)));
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
        assertEquals("gems", ((Transaction) restores.get(0)[0]).productId);
        assertEquals("coins", ((Transaction) restores.get(1)[0]).productId);
        assertEquals(2, restores.size());
        assertEquals(0, errors.size());
    }

    @Test
    public void requestsMadeBeforeBindingRunInOrder() {
        billing.requestPurchase("gems");
        billing.restoreTransactions();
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
    public void missingDelegatesAndCounts() {
        NativeBillingProcessor.Create(new Object[] {null});
        billing.requestPurchase("gems");
        settle();
        assertEquals(0, errors.size());
        assertNull(NativeBillingProcessor.Create(new Object[0]));
        assertNull(NativeBillingProcessor.Create(null));
        assertNull(NativeNonceProvider.Create(new Object[2]));
        assertNull(NativeNonceProvider.Create(new Object[4]));
    }

    @Test
    public void errorsReachTheEngine() {
        store.answer = 6;
        billing.requestPurchase("gems");
        settle();
        billing.onHandleIntent(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", "{").putExtra("inapp_signature", "x"));
        settle();
        BillingService.clearMarketService();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        billing.restoreTransactions();
        settle();
        assertArrayEquals(new String[] {"ERROR REQUEST_PURCHASE", "ERROR PURCHASE_STATE_CHANGED",
                "BILLING_UNAVAILABLE RESTORE_TRANSACTIONS"}, errors.stream().map(BillingServiceTest::error).toArray());
    }
}
