// Stand-in for Amazon Pay's order-reference call, started once a payment token is there. Amazon
// Pay is not available here: without a token the call fails as not authorized, and with one the
// order stays unpaid.
package com.amazon.payments.mobile.api;

import android.content.Context;

import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.payments.mobile.api.listener.PaymentResponseListener;
import com.amazon.payments.mobile.api.request.CreateOrderReferenceRequest;

public class AmazonPay$1 implements Listener {
    private final CreateOrderReferenceRequest request;
    private final PaymentResponseListener listener;

    public AmazonPay$1(CreateOrderReferenceRequest request, PaymentResponseListener listener, Context context) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void a(Object result) {
        if (result == null || ((AuthorizeResult) result).g == null) {
            listener.onFailure(new PWAException("NotAuthorized", "No payment token is available"));
        } else {
            listener.onFailure(new PWAException("Unpaid", "Amazon Pay is not available; the order of " + request.b + " stays unpaid"));
        }
    }

    @Override
    public void b(Object error) {
        listener.onFailure(new PWAException("NotAuthorized", String.valueOf(error)));
    }
}
