/*
 * Specializes PaymentWorkflow for processPayment: the constructor passes the request, region and
 * listener through unchanged, and the only override builds the result as a ProcessPaymentResponse.
 */
package com.amazon.payments.mobile;

import com.amazon.identity.auth.device.workflow.BaseWorkflowListener;
import com.amazon.payments.mobile.api.ProcessPaymentResponse;
import com.amazon.payments.mobile.api.listener.PaymentResponseListener;

import org.json.JSONObject;

/**
 * Workflow subclass to convert PaymentWorkflow into processPayment.
 *
 */
public class ProcessPaymentWorkflow extends PaymentWorkflow {
    public ProcessPaymentWorkflow(final JSONObject request, final String region, final PaymentResponseListener listener) {
        super(request, region, listener);
    }

    /**
     * The result is built from amazonOrderReferenceId alone.
     */
    @Override
    public WorkflowResult createResponse(final BaseWorkflowListener listener,
                                     final String amazonOrderReferenceId) {
        return new ProcessPaymentResponse(amazonOrderReferenceId);
    }
}
