// Stand-in for the Intercom SDK's UserAttributes and its Builder.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

    public final Map<String, Object> customAttributes;

    UserAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public static class Builder {
        private final Map<String, Object> custom = new HashMap<>();

        public Builder withCustomAttributes(Map<String, Object> attributes) {
            if (attributes != null) {
                custom.putAll(attributes);
            }
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(custom);
        }
    }
}
