// Stand-in for Amazon Pay's PWAUnrecoverableException (Amazon's SDK internals, which need Amazon's
// services): an unchecked failure with its code.
package com.amazon.payments.mobile.api;

public class PWAUnrecoverableException extends RuntimeException {
    public final String code;

    public PWAUnrecoverableException(String code, String message) {
        super(message);
        this.code = code;
    }

    public PWAUnrecoverableException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
