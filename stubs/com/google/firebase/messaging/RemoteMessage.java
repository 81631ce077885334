// Stand-in for Firebase Cloud Messaging's RemoteMessage: the data payload of a delivered message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
    }

    /** The sender ("/topics/..." for a topic message), from the delivered intent's "from" extra. */
    public String getFrom() {
        return data.get("from");
    }

    /**
     * Also holds "from" and other reserved extras, which Firebase's getData leaves out.
     */
    public Map<String, String> getData() {
        return data;
    }
}
