/*
 * Collects iBeacon found and lost reports that Nearby Messages delivers through a broadcast
 * PendingIntent, and hands them out in batches. route accepts only the beaconTrigger action, gets
 * a NearbySession, and runs its MessagesClient through executor so that IntentCallback can pass
 * the intent to messageListener, which adds each parsed BeaconId to enteredBeacons or
 * exitedBeacons. The first intent of a batch stores the broadcast Callback in completion,
 * increments its count and posts a FlushTask. Intents that arrive before that task runs only add
 * to the two sets. FlushTask later reports both sets, clears them and resets completion, which
 * opens the next batch.
 */
package app.awareness.trigger;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.IBeaconId;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.calravik.retail.android.PlotBroadcastHandler;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.events.BeaconEventListener;
import app.location3.LocationSink;
import app.matching.DelayedExecutor;
import app.matching.LifecycleCallbacks;
import app.beacon.model.BeaconId;
import app.util.NetworkMonitor;
import app.util.WakeLockManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The two beacon sets, callback and completion are shared with FlushTask, which reads them, clears
 * the sets and resets completion.
 */
public final class BeaconMonitor implements IntentRouter, LocationSink {

    public final GoogleThreadRunner executor;
    public final NetworkMonitor store;
    public final LifecycleCallbacks metrics;
    public Context context;
    public BeaconEventListener callback;
    public Callback completion;

    /**
     * The set of recently entered beacons IDs.
     */
    public Set<BeaconId> enteredBeacons;

    /**
     * The set of recently exited beacon IDs.
     */
    public Set<BeaconId> exitedBeacons;
    public boolean monitoring;
    public Session session;
    /**
     * Holds the constructor's eventId and is passed to postDelayed as the delay before a batch's
     * FlushTask runs.
     */
    public final int requestId;
    /**
     * MessagesClient.handleIntent calls this listener for the messages in a routed intent. Because
     * the sets are HashSets compared by BeaconId equality, a beacon reported twice in one batch is
     * kept once.
     */
    public final MessageListener messageListener = new MessageListener() {
        @Override
        public final void onFound(final Message message) {
            enteredBeacons.add(parseBeaconId(message));
        }

        @Override
        public final void onLost(final Message message) {
            exitedBeacons.add(parseBeaconId(message));
        }

        private BeaconId parseBeaconId(final Message message) {
            // Both the reserved namespace and the iBeacon ID type must match; any other message
            // makes checkArgument throw IllegalArgumentException before anything is added to a
            // set.
            final boolean iBeaconIdMessage =
                Message.MESSAGE_NAMESPACE_RESERVED.equals(message.getNamespace()) && Message.MESSAGE_TYPE_I_BEACON_ID.equals(message.getType());
            final String messageType = message.getType();
            Preconditions.checkArgument(
                iBeaconIdMessage,
                "Message type '" +
                    messageType +
                    "' is not Message.MESSAGE_TYPE_I_BEACON_ID"
            );

            final byte[] content = message.getContent();
            // 20 bytes are 16 for the proximity UUID, 2 for the major and 2 for the minor.
            Preconditions.checkArgument(
                content.length == 20,
                "iBeacon ID must be a UUID, a major, and a minor (20 total" +
                    " bytes)."
            );
            final IBeaconId reader =
                IBeaconId.from(message);
            final UUID uuid = reader.getProximityUuid();
            // getMajor and getMinor return signed Java shorts; masking with 0xFFFF gives the
            // unsigned range 0 to 65535, so a short of -1 becomes 65535.
            final int major = reader.getMajor() & 0xFFFF;
            final int minor = reader.getMinor() & 0xFFFF;

            return new BeaconId(uuid, major, minor);
        }
    };
    public final SdkTaskQueue eventHandler;

    /**
     * completion starts null, so the first routed intent opens a batch.
     */
    public BeaconMonitor(final Context context, final GoogleThreadRunner executor, final SdkTaskQueue eventHandler, final NetworkMonitor store, int eventId, final LifecycleCallbacks metrics) {
        this.enteredBeacons = new HashSet<>();
        this.exitedBeacons = new HashSet<>();
        this.completion = null;
        this.context = context;
        this.executor = executor;
        this.eventHandler = eventHandler;
        this.store = store;
        this.requestId = eventId;
        this.metrics = metrics;
    }

    @Override
    public Collection<String> getActions() {
        return Collections.singletonList("com.calravik.internal.BeaconIntentHandler.beaconTrigger");
    }

    public final Session getSession() {
        // When no session is held, each call builds a new NearbySession, and with it a new
        // MessagesClient; the result is not stored in session.
        return session != null ? session : new NearbySession();
    }

    public final PendingIntent createPendingIntent() {
        Intent intent = new Intent("com.calravik.internal.BeaconIntentHandler.beaconTrigger", null, context, PlotBroadcastHandler.class);
        // Request code 0 with the same action and component resolves to the same PendingIntent on
        // every call; FLAG_UPDATE_CURRENT keeps it and replaces its extras with those of the new
        // intent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void route(Intent intent, Callback callback) {
        // Intents with any other action are ignored: the callback is not stored, incremented or
        // scheduled.
        if ("com.calravik.internal.BeaconIntentHandler.beaconTrigger".equals(intent.getAction())) {
            Session session = getSession();
            MessageListener listener = messageListener;
            // getSession builds a NearbySession when session is null; a held session of any other
            // Session type makes this cast throw ClassCastException.
            NearbySession nearbySession = ((NearbySession) session);
            // SubscribeFunction wraps the client in a completed Task, and IntentCallback then
            // hands this intent and messageListener to that client.
            nearbySession.monitor.executor.runApiTask(nearbySession.client, new SubscribeFunction(nearbySession), new IntentCallback(nearbySession, intent, listener));
            // Only the first intent of a batch stores the callback, increments its count and
            // schedules the flush; FlushTask's finally block performs the matching decrement and
            // sets completion back to null.
            if (this.completion == null) {
                this.completion = callback;
                ((WakeLockManager.ServiceCallbackSink) callback).increment("BeaconMonitoringService");
                ((DelayedExecutor) eventHandler).postDelayed(new FlushTask(this), requestId);
            }
        }
    }

    /**
     * Has no methods; route casts it to NearbySession to reach the client.
     */
    public interface Session {
    }

    public final class NearbySession implements Session {
        /**
         * Lets helpers holding only the session, such as IntentCallback and SubscribeContinuation,
         * reach the owning monitor's context.
         */
        final BeaconMonitor monitor = BeaconMonitor.this;
        public MessagesClient client;

        public NearbySession() {
            MessagesOptions messagesOptions = new MessagesOptions.Builder().setPermissions(2).build();
            this.client = Nearby.getMessagesClient(context, messagesOptions);
        }

        public final Task<Void> unsubscribeAll() {
            return GoogleApiAvailability.getInstance().checkApiAvailability(this.client);
        }

        /**
         * Runs after the API availability check. On success it unsubscribes the PendingIntent; on
         * failure it logs the exception and returns a completed null Task, so the returned chain
         * still succeeds.
         */
        public final Task<Void> unsubscribe(final PendingIntent intent) {
            return GoogleApiAvailability.getInstance().checkApiAvailability(this.client).continueWithTask(new Continuation() {
                @Override
                public final Object then(final Task task) throws Exception {
                    Task result;
                    if (task.isSuccessful()) {
                        result = NearbySession.this.client.unsubscribe(intent);
                    } else {
                        zzgn.logSdk(context, "BeaconMonitoringService", "unsubscribe unavailable: %s", new Object[]{task.getException()});
                        result = Tasks.forResult((Object) null);
                    }

                    return result;
                }
            });
        }
    }
}
