/*
 * Stand-in for the store's billing service (in-app billing v2), bound through Robolectric. It
 * answers unpaid: a purchase ends in USER_CANCELED and a restore finds no orders. After a test's
 * setPaid(true) it sells, reporting the order through IN_APP_NOTIFY and PURCHASE_STATE_CHANGED
 * with the nonce it was sent, signed with its key.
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

import com.braravio.tech.services.MarketBillingServiceStub;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class MarketStore extends Binder {

    private static final String B = "com.android.vending.billing.";
    private final KeyPair key;
    public final List<Bundle> requests = new ArrayList<>();
    public final List<String> confirmed = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean paid;
    private long id;

    public MarketStore() throws Exception {
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(B + "MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), this);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(MarketBillingServiceStub.DESCRIPTOR);
        data.readInt();
        Bundle request = Bundle.CREATOR.createFromParcel(data), response = new Bundle();
        requests.add(request);
        response.putInt("RESPONSE_CODE", 0);
        response.putLong("REQUEST_ID", ++id);
        try {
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
        List<String> notifyIds = request.containsKey("NOTIFY_IDS") ? List.of(request.getStringArray("NOTIFY_IDS")) : null;
        boolean purchase = name.equals("REQUEST_PURCHASE");
        send(new Intent(B + "RESPONSE_CODE").putExtra("request_id", id).putExtra("response_code", purchase && !paid ? 1 : 0));
        if (purchase) {
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, 0,
                    new Intent("checkout").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE));
            // The order is made and IN_APP_NOTIFY sent at once, without the PURCHASE_INTENT being
            // started, whereas the store does this only after the user completes checkout.
            if (paid) {
                orders.add(new JSONObject().put("notificationId", "n" + id).put("orderId", "o" + id)
                        .put("packageName", app.getPackageName()).put("productId", request.getString("ITEM_ID"))
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
                send(new Intent(B + "IN_APP_NOTIFY").putExtra("notification_id", "n" + id));
            }
        } else if (name.equals("CONFIRM_NOTIFICATIONS")) {
            confirmed.addAll(notifyIds);
        } else {
            JSONArray sent = new JSONArray();
            for (JSONObject order : orders) {
                JSONObject copy = new JSONObject(order.toString());
                if (notifyIds == null)
                    copy.remove("notificationId");
                if (notifyIds == null || notifyIds.contains(order.getString("notificationId")))
                    sent.put(copy);
            }
            String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", sent).toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key.getPrivate());
            signature.update(signedData.getBytes());
            send(new Intent(B + "PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", signedData)
                    .putExtra("inapp_signature", Base64.encodeToString(signature.sign(), Base64.NO_WRAP)));
        }
    }

    /** Whether the signature is the store's, as the engine checks it with the store's public key. */
    public boolean verify(String signedData, String signature) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(key.getPublic());
        s.update(signedData.getBytes());
        return s.verify(Base64.decode(signature, 0));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }
}
