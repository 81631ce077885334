/*
 * Continuation run after an availability-check Task. On success it subscribes the session's
 * MessagesClient for the PendingIntent with the stored options and returns that subscribe Task. On
 * failure it logs the exception under the BeaconMonitoringService tag and returns an already
 * completed null Task, so the chain continues without subscribing.
 */
package app.awareness.trigger;

import android.app.PendingIntent;

import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SubscribeContinuation implements Continuation {
    public final BeaconMonitor.NearbySession session;
    public final PendingIntent intent;
    public final SubscribeOptions options;

    public SubscribeContinuation(BeaconMonitor.NearbySession session, PendingIntent intent, SubscribeOptions options) {
        this.session = session;
        this.intent = intent;
        this.options = options;
    }

    @Override
    public final Object then(Task task) throws Exception {
        Task task2;
        if (task.isSuccessful()) {
            task2 = this.session.client.subscribe(this.intent, this.options);
        } else {
            zzgn.logSdk(session.monitor.context, "BeaconMonitoringService", "subscribe unavailable: %s", new Object[]{task.getException()});
            task2 = Tasks.forResult((Object) null);
        }
        return task2;
    }
}
