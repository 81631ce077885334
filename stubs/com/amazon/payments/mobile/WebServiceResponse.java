// Stand-in for Amazon Pay's WebServiceResponse (Amazon's SDK internals, which need Amazon's
// services): the body of the payment service's answer, or the error when there is none.
package com.amazon.payments.mobile;

import com.amazon.payments.mobile.api.PWAException;

public class WebServiceResponse {
    public final String body;
    public final PWAException error;

    public WebServiceResponse(String body, PWAException error) {
        this.body = body;
        this.error = error;
    }
}
