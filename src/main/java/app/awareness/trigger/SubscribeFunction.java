package app.awareness.trigger;

import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.tasks.Tasks;

import app.location.sdk.core.internal.util.Transform;

/**
 * Wraps the client in an already-completed task so it can go into the executor's task chain; the
 * session argument is not kept.
 */
public final class SubscribeFunction implements Transform {
    public SubscribeFunction(BeaconMonitor.NearbySession session) {
    }

    @Override
    public final Object apply(Object obj) {
        return Tasks.a((Object) (MessagesClient) obj);
    }
}
