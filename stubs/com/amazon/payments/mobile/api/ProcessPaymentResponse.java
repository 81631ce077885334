// Stand-in for Amazon Pay's ProcessPaymentResponse (Amazon's SDK internals, which need Amazon's
// services): the order reference of a processed payment.
package com.amazon.payments.mobile.api;

import com.amazon.payments.mobile.WorkflowResult;

public class ProcessPaymentResponse implements WorkflowResult {
    public final String amazonOrderReferenceId;

    public ProcessPaymentResponse(String amazonOrderReferenceId) {
        this.amazonOrderReferenceId = amazonOrderReferenceId;
    }
}
