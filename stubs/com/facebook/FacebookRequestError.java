// Stand-in for the Facebook SDK's FacebookRequestError; a() is getErrorMessage().
package com.facebook;

public class FacebookRequestError {
    private final String message;

    public FacebookRequestError(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
