package unnamed;

import org.json.JSONObject;

/**
 * One order of the store's signed data. purchaseState is 0 purchased, 1 canceled, 2 refunded;
 * notificationId is null for a restored order.
 */
public class Transaction {

    public final String orderId;
    public final String productId;
    public final int purchaseState;
    public final long purchaseTime;
    public final String notificationId;
    public final String developerPayload;

    Transaction(JSONObject order) {
        orderId = order.optString("orderId", null);
        productId = order.optString("productId", null);
        purchaseState = order.optInt("purchaseState");
        purchaseTime = order.optLong("purchaseTime");
        notificationId = order.optString("notificationId", null);
        developerPayload = order.optString("developerPayload", null);
    }
}
