// Stand-in for Amazon Pay's WebServiceCall (Amazon's SDK internals, which need Amazon's services): a
// call to the payment service and the handling of its answer.
package com.amazon.payments.mobile;

import com.amazon.identity.auth.device.api.authorization.Region;

import app.network.request.HttpRequest;

public interface WebServiceCall {
    String getPath();

    HttpRequest.HttpMethod getHttpMethod();

    String toJsonBody();

    Region getRegion();

    void handleResponse(WebServiceResponse response);
}
