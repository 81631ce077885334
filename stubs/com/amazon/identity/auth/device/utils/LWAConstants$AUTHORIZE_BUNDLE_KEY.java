// Stand-in for Login with Amazon's authorize option keys.
package com.amazon.identity.auth.device.utils;

public enum LWAConstants$AUTHORIZE_BUNDLE_KEY {
    RETURN_ACCESS_TOKEN("com.amazon.identity.auth.device.authorization.return_access_token"),
    SHOW_PROGRESS("com.amazon.identity.auth.device.authorization.show_progress");

    public final String val;

    LWAConstants$AUTHORIZE_BUNDLE_KEY(String val) {
        this.val = val;
    }
}
