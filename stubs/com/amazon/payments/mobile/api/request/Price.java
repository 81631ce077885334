// Stand-in for Amazon Pay's Price (Amazon's SDK internals, which need Amazon's services): an amount
// and its currency.
package com.amazon.payments.mobile.api.request;

import java.math.BigDecimal;
import java.util.Currency;

public class Price {
    public final BigDecimal amount;
    public final Currency currencyCode;

    public Price(BigDecimal amount, Currency currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }
}
