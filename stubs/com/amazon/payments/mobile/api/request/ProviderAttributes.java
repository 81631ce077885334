// Stand-in for Amazon Pay's ProviderAttributes (Amazon's SDK internals, which need Amazon's
// services): the solution provider and its credits.
package com.amazon.payments.mobile.api.request;

import java.util.List;

public class ProviderAttributes {
    public String providerId;
    public List<ProviderCredit> providerCreditList;
}
