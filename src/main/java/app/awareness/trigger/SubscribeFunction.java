/*
 * Wraps the MessagesClient it receives in an already completed Task, so that IntentCallback can
 * read the client as that task's result.
 */
package app.awareness.trigger;

import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.tasks.Tasks;

import app.util.Function;

public final class SubscribeFunction implements Function {
    public SubscribeFunction(BeaconMonitor.NearbySession session) {
    }

    @Override
    public final Object apply(Object obj) {
        return Tasks.forResult((Object) (MessagesClient) obj);
    }
}
