// Stand-in for Google Play services' Nearby MessagesOptions (play-services-nearby).
package com.google.android.gms.nearby.messages;

public final class MessagesOptions {
    /**
     * Nearby.getMessagesClient drops these options, so permissions have no effect here.
     */
    public final int permissions;

    MessagesOptions(int permissions) {
        this.permissions = permissions;
    }

    public static final class Builder {
        private int permissions;

        public Builder setPermissions(int permissions) {
            this.permissions = permissions;
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions(permissions);
        }
    }
}
