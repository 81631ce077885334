// Stand-in for Amazon Pay's PaymentWorkflow (Amazon's SDK internals, which need Amazon's services):
// the request, region and listener of a browser payment workflow and the result it makes.
package com.amazon.payments.mobile;

import com.amazon.identity.auth.device.workflow.BaseWorkflowListener;
import com.amazon.payments.mobile.api.listener.PaymentResponseListener;

import org.json.JSONObject;

public abstract class PaymentWorkflow {
    public final JSONObject request;
    public final String region;
    public final PaymentResponseListener listener;

    public PaymentWorkflow(JSONObject request, String region, PaymentResponseListener listener) {
        this.request = request;
        this.region = region;
        this.listener = listener;
    }

    public abstract WorkflowResult createResponse(BaseWorkflowListener listener, String amazonOrderReferenceId);
}
