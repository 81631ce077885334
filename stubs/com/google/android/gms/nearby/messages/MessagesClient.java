// Stand-in for Google Play services' Nearby MessagesClient (play-services-nearby): it keeps each
// background subscription's PendingIntent in SUBSCRIBED; a run reports sightings by sending that
// PendingIntent with ArrayList<Message> extras EXTRA_FOUND / EXTRA_LOST, which handleIntent reads.
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessagesClient extends GoogleApi<MessagesOptions> {
    public static final String EXTRA_FOUND = "com.google.android.gms.nearby.messages.FOUND";
    public static final String EXTRA_LOST = "com.google.android.gms.nearby.messages.LOST";
    public static final Map<PendingIntent, SubscribeOptions> SUBSCRIBED = new LinkedHashMap<>();

    public MessagesClient(Context context) {
        super(context);
    }

    public Task<Void> subscribe(PendingIntent pendingIntent, SubscribeOptions options) {
        synchronized (SUBSCRIBED) {
            SUBSCRIBED.put(pendingIntent, options);
        }
        // Completes at once and never fails, where the real task waits for Play services and can
        // fail.
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(PendingIntent pendingIntent) {
        synchronized (SUBSCRIBED) {
            SUBSCRIBED.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    public void handleIntent(Intent intent, MessageListener listener) {
        for (Message message : messages(intent, EXTRA_FOUND)) {
            listener.onFound(message);
        }
        for (Message message : messages(intent, EXTRA_LOST)) {
            listener.onLost(message);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Message> messages(Intent intent, String extra) {
        Serializable value = intent.getSerializableExtra(extra);
        // A missing or non-list extra gives no messages, so handleIntent ignores intents not built
        // for this stub.
        return value instanceof List ? (List<Message>) value : java.util.Collections.<Message>emptyList();
    }
}
