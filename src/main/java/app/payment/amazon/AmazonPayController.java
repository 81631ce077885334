/*
 * Runs one Amazon Pay checkout through the auth handler. startPayment stores the order details in
 * fields, clears the previous token and makes itself the handler's listener before asking for the
 * payment scope. Every outcome goes through notifyEvent, which detaches that listener and sends a
 * single JSON result to the page under the given event name. The order fields hold one checkout
 * only, so a second startPayment overwrites the first one's details.
 */
package app.payment.amazon;

import android.content.Context;

import app.auth.AuthListener;
import app.auth.amazon.AmazonAuthHandler;
import app.core.events.EventBridge;

import com.amazon.payments.mobile.api.PWAException;
import com.amazon.payments.mobile.api.listener.PaymentResponseListener;
import com.google.android.gms.tagmanager.zzgn;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts an Amazon Pay checkout: the buyer logs in with Amazon for the payment scope, then an order
 * reference is created for the order. The outcome reaches the page as "amazonPayDidStart".
 */
public class AmazonPayController implements AuthListener {

    public final String tag = AmazonPayController.class.getSimpleName();
    public final Context context;
    public final AmazonAuthHandler authHandler;
    public final EventBridge bridge;

    public String accessToken;
    public Double orderTotal;
    public Map<String, Object> orderAttributes;
    public String orderNote;

    public final PaymentResponseListener paymentListener = new PaymentResponseListener() {
        @Override
        public void onSuccess(Object response) {
            // String.valueOf turns a null response into the text "null", so the order reference is
            // never absent on success.
            notifyEvent("amazonPayDidStart", String.valueOf(response), accessToken, null, null, null);
        }

        @Override
        public void onFailure(PWAException error) {
            notifyEvent("amazonPayDidStart", null, accessToken, null, error.code, error.getMessage());
        }
    };

    public AmazonPayController(Context context, AmazonAuthHandler authHandler, EventBridge bridge) {
        this.context = context;
        this.authHandler = authHandler;
        this.bridge = bridge;
    }

    public void startPayment(Double total, Map<String, Object> attributes, String note, String region) {
        this.orderTotal = total;
        this.orderAttributes = attributes;
        this.orderNote = note;
        // Cleared so that a token from an earlier checkout is not reported with this one.
        this.accessToken = null;
        // Set before authorize so that the sign-in outcome reaches this controller; notifyEvent
        // clears it again.
        authHandler.listener = this;
        authHandler.authorize(Collections.singletonList("paymentInitiate"), region, null);
    }

    public void notifyEvent(String eventName, String orderReferenceId, String accessToken, JSONObject buyer,
                            String errorCode, String errorMessage) {
        zzgn.logDebug(tag, eventName + " order reference: " + orderReferenceId + " error: " + errorCode, true);
        // the payment has ended: later sign-ins are no payment's
        authHandler.listener = null;
        JSONObject result = new JSONObject();
        try {
            // success is true exactly when errorCode is null. For example, onSuccess passes null
            // and yields true.
            result.put("success", errorCode == null);
            // With org.json, putting a null value removes the key, so null fields are simply
            // absent from the result object.
            result.put("orderReferenceId", orderReferenceId);
            result.put("accessToken", accessToken);
            result.put("buyer", buyer);
            result.put("errorCode", errorCode);
            result.put("errorMessage", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is wrapped as the only element of a one-element array.
        bridge.sendEvent(eventName, new JSONArray().put(result));
    }
}
