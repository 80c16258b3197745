/*
 * Forwards each store broadcast to BillingService as an explicit intent with the same extras. Only
 * IN_APP_NOTIFY gets a new action, so the service receives it as a request for purchase
 * information.
 */
package com.braravio.tech.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the store's broadcasts to BillingService.
 */
public class BillingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action))
            action = "com.braravio.tech.billing.GET_PURCHASE_INFORMATION";
        context.startService(new Intent(action, null, context, BillingService.class).putExtras(intent));
    }
}
