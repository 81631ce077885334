// Stand-in for Google Analytics' ecommerce ProductAction. Obfuscated names as called: e
// setTransactionId, c(String) setTransactionAffiliation, a setTransactionRevenue, c(double)
// setTransactionTax, b setTransactionShipping.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public final String action;
    public final Map<String, String> params = new HashMap<>();

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction e(String transactionId) {
        params.put("&ti", transactionId);
        return this;
    }

    public ProductAction c(String affiliation) {
        if (affiliation != null) {
            params.put("&ta", affiliation);
        }
        return this;
    }

    public ProductAction a(double revenue) {
        params.put("&tr", Double.toString(revenue));
        return this;
    }

    public ProductAction c(double tax) {
        params.put("&tt", Double.toString(tax));
        return this;
    }

    public ProductAction b(double shipping) {
        params.put("&ts", Double.toString(shipping));
        return this;
    }
}
