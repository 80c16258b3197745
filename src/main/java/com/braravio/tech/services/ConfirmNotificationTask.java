/*
 * Tells the store which notifications were handled; unlike the information request, it carries no
 * nonce.
 */
package com.braravio.tech.services;

public class ConfirmNotificationTask extends PendingRequest {

    public ConfirmNotificationTask(BillingService service, String[] notifyIds) {
        super(service, "CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
    }
}
