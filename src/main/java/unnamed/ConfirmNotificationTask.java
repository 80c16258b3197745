package unnamed;

import com.braravio.tech.services.BillingService;

/**
 * Tells the store that the orders of the notifications were handed over, so it stops sending them.
 */
public class ConfirmNotificationTask extends PendingRequest {

    public ConfirmNotificationTask(BillingService service, String[] notifyIds) {
        super(service, "CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
    }
}
