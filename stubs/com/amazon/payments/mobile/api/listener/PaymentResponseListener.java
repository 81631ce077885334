// Stand-in for Amazon Pay's PaymentResponseListener.
package com.amazon.payments.mobile.api.listener;

import com.amazon.payments.mobile.api.PWAException;

public interface PaymentResponseListener {
    void onSuccess(Object response);

    void onFailure(PWAException error);
}
