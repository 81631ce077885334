// Stand-in for Amazon Pay's PWAException: a failure with its code.
package com.amazon.payments.mobile.api;

public class PWAException extends Exception {
    public final String code;

    public PWAException(String code, String message) {
        super(message);
        this.code = code;
    }

    public PWAException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
