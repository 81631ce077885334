// Stand-in for Login with Amazon's AuthCancellation: h is the description.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    public final String h;

    public AuthCancellation(String description) {
        this.h = description;
    }
}
