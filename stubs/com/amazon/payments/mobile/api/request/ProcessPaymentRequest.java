// Stand-in for Amazon Pay's ProcessPaymentRequest (Amazon's SDK internals, which need Amazon's
// services): the order to pay, and the listener (b()) that gets the outcome.
package com.amazon.payments.mobile.api.request;

import com.amazon.identity.auth.device.api.Listener;
import com.amazon.payments.mobile.api.PWAException;

public class ProcessPaymentRequest {
    public String amazonOrderReferenceId;
    public Price orderTotal;
    public String signature;
    public String awsAccessKeyId;
    public String paymentAction;
    public SellerOrderAttributes sellerOrderAttributes;
    public AuthorizeAttributes authorizeAttributes;
    public ProviderAttributes providerAttributes;
    private final Listener listener;

    public ProcessPaymentRequest(Listener listener) {
        this.listener = listener;
    }

    public Listener b() {
        return listener;
    }

    public void b(PWAException error) {
        listener.b(error);
    }
}
