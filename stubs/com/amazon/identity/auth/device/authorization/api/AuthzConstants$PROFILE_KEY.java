// Stand-in for Login with Amazon's profile keys.
package com.amazon.identity.auth.device.authorization.api;

public enum AuthzConstants$PROFILE_KEY {
    USER_ID("user_id"),
    NAME("name"),
    EMAIL("email"),
    POSTAL_CODE("postal_code");

    public final String val;

    AuthzConstants$PROFILE_KEY(String val) {
        this.val = val;
    }
}
