// Stand-in for Amazon Pay's CreateOrderReferenceRequest: b is the order total, c its attributes, d
// the note.
package com.amazon.payments.mobile.api.request;

import java.util.Map;

public class CreateOrderReferenceRequest {
    public final boolean confirmNow;
    public Double b;
    public Map<String, Object> c;
    public String d;

    public CreateOrderReferenceRequest(boolean confirmNow) {
        this.confirmNow = confirmNow;
    }
}
