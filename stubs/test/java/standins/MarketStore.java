/*
 * Stand-in for the store's billing service (in-app billing v2), bound through Robolectric for the
 * BIND intent. It answers unpaid: a purchase ends in USER_CANCELED and a restore finds no orders.
 * Only a test's setPaid(true) makes it sell: it then sends the order through IN_APP_NOTIFY and,
 * asked for the purchase information, PURCHASE_STATE_CHANGED with the nonce it was sent, signed
 * with its own RSA key. answer, when a test sets it, is the response code of every request.
 */
package standins;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.MarketBillingServiceStub;

public class MarketStore extends Binder {

    public final KeyPair key;
    public final List<Bundle> requests = new ArrayList<>();
    public final List<String> confirmed = new ArrayList<>();
    public int answer = 0;
    private final List<JSONObject> orders = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean paid;
    private long requestId;

    public MarketStore() throws Exception {
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), this);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(MarketBillingServiceStub.DESCRIPTOR);
        data.readInt();
        Bundle request = Bundle.CREATOR.createFromParcel(data);
        requests.add(request);
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", answer);
        if (answer == 0)
            try {
                response.putLong("REQUEST_ID", ++requestId);
                answer(request, response);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        reply.writeNoException();
        reply.writeInt(1);
        response.writeToParcel(reply, 0);
        return true;
    }

    private void answer(Bundle request, Bundle response) throws Exception {
        String name = request.getString("BILLING_REQUEST");
        String[] notifyIds = request.getStringArray("NOTIFY_IDS");
        JSONArray sent = new JSONArray();
        if (name.equals("REQUEST_PURCHASE")) {
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, 0,
                    new Intent("checkout").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE));
            send(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                    .putExtra("response_code", paid? 0 : 1));
            if (paid) {
                orders.add(new JSONObject().put("notificationId", "n" + requestId).put("orderId", "o" + requestId)
                        .put("packageName", app.getPackageName()).put("productId", request.getString("ITEM_ID"))
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
                send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n" + requestId));
            }
            return;
        }
        send(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                .putExtra("response_code", 0));
        if (name.equals("CONFIRM_NOTIFICATIONS")) {
            confirmed.addAll(List.of(notifyIds));
            return;
        }
        for (JSONObject order : orders) {
            JSONObject copy = new JSONObject(order.toString());
            if (notifyIds == null)
                copy.remove("notificationId");
            if (notifyIds == null || List.of(notifyIds).contains(order.getString("notificationId")))
                sent.put(copy);
        }
        String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", sent).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(signedData.getBytes("UTF-8"));
        send(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signedData)
                .putExtra("inapp_signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }
}
