// Stand-in for Amazon Pay's ProviderCredit (Amazon's SDK internals, which need Amazon's services):
// a solution provider's credit.
package com.amazon.payments.mobile.api.request;

public class ProviderCredit {
    private final String providerId;
    public final Price credit;

    public ProviderCredit(String providerId, Price credit) {
        this.providerId = providerId;
        this.credit = credit;
    }

    public String getProviderId() {
        return providerId;
    }
}
