// Stand-in for Amazon Pay's SellerOrderAttributes (Amazon's SDK internals, which need Amazon's
// services): the seller's details of an order.
package com.amazon.payments.mobile.api.request;

public class SellerOrderAttributes {
    public String sellerOrderId;
    public String sellerStoreName;
    public String customInformation;
    public String sellerNote;
}
