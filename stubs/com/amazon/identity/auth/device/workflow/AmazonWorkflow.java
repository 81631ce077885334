// Stand-in for Login with Amazon's AmazonWorkflow (Amazon's SDK internals, which need Amazon's
// services): the browser payment workflow. There is no signed-in user and no Amazon here, so the
// workflow never runs and the payment stays unpaid: the request's listener gets the failure.
package com.amazon.identity.auth.device.workflow;

import android.os.Bundle;

import com.amazon.payments.mobile.api.PWAException;
import com.amazon.payments.mobile.api.request.ProcessPaymentRequest;

public final class AmazonWorkflow {
    private AmazonWorkflow() {
    }

    public static void a(ProcessPaymentRequest request, String url, String workflowToken, Bundle options) {
        request.b().b(new PWAException("Unpaid", "Amazon Pay is not available; the order of "
                + request.amazonOrderReferenceId + " stays unpaid"));
    }
}
