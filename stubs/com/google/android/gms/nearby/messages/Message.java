// Stand-in for Google Play services' Nearby Message (play-services-nearby).
package com.google.android.gms.nearby.messages;

import java.io.Serializable;

public final class Message implements Serializable {
    public static final String MESSAGE_NAMESPACE_RESERVED = "__reserved_namespace";
    public static final String MESSAGE_TYPE_I_BEACON_ID = "__i_beacon_id";

    private final byte[] content;
    private final String namespace;
    private final String type;

    /**
     * Content and type get no size check here, unlike the real constructor.
     */
    public Message(byte[] content, String namespace, String type) {
        this.content = content;
        this.namespace = namespace;
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }
}
