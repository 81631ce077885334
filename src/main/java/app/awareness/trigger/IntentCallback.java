/*
 * Receives the Task that holds the MessagesClient once executor has run SubscribeFunction, and
 * passes the broadcast intent and messageListener to that client's handleIntent. handleIntent then
 * reports the found and lost messages to the listener. A failed task that carries an exception is
 * logged under the BeaconMonitoringService tag.
 */
package app.awareness.trigger;

import android.content.Intent;

import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.util.ResultCallback;

public final class IntentCallback implements ResultCallback {
    public final BeaconMonitor.NearbySession session;
    public final Intent intent;
    public final MessageListener listener;

    public IntentCallback(BeaconMonitor.NearbySession session, Intent intent, MessageListener listener) {
        this.session = session;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    public final void accept(Object obj) {
        Task task = (Task) obj;
        // A successful task with a null result, or a failed task with no exception, is ignored
        // silently.
        if (task.isSuccessful() && task.getResult() != null) {
            ((MessagesClient) task.getResult()).handleIntent(intent, listener);
        } else if (task.getException() != null) {
            zzgn.logSdk(session.monitor.context, "BeaconMonitoringService", "Failed to handle intent", new Object[0]);
        }
    }
}
