// Stand-in for Amazon Pay's failure reporter (obfuscated name l_2): hands the failure to the
// listener.
package com.amazon.payments.mobile;

import android.content.Context;

import com.amazon.payments.mobile.api.PWAException;
import com.amazon.payments.mobile.api.listener.PaymentResponseListener;

public final class l_2 {
    public static void a(PWAException error, PaymentResponseListener listener, Context context, String operation,
                         String stage, Object request, Object response) {
        listener.onFailure(error);
    }
}
