// Stand-in for Amazon Pay's AuthorizeAttributes (Amazon's SDK internals, which need Amazon's
// services): the seller's details of a payment authorization.
package com.amazon.payments.mobile.api.request;

public class AuthorizeAttributes {
    public String sellerAuthorizationNote;
    public String sellerSoftDescriptor;
    public Price authorizationAmount;
}
