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
import com.google.android.gms.nearby.messages.internal.zzl;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.calravik.retail.android.PlotBroadcastHandler;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.location.sdk.core.internal.TaskScheduler;
import app.location.sdk.core.internal.event.EventHook;
import app.matching.DelayedExecutor;
import app.matching.LifecycleCallbacks;
import app.beacon.model.BeaconId;
import app.location.sdk.core.internal.util.NetworkMonitor;
import app.location.sdk.core.internal.util.WakeLockManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Turns Nearby beacon broadcasts into sets of entered and exited beacon IDs, then hands them on in
 * one batch when a scheduled flush runs.
 */
public final class BeaconMonitor implements IntentRouter, EventHook {

    public final TaskExecutor executor;
    public final NetworkMonitor store;
    public final LifecycleCallbacks metrics;
    public Context context;
    public BeaconCallback callback;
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
    public final int requestId;
    /**
     * Found and lost callbacks only add to the sets; deduplication comes from BeaconId equality,
     * so a beacon seen twice before a flush is counted once.
     */
    public final MessageListener messageListener = new MessageListener() {
        @Override
        public final void a(final Message message) {
            enteredBeacons.add(parseBeaconId(message));
        }

        @Override
        public final void b(final Message message) {
            exitedBeacons.add(parseBeaconId(message));
        }

        // Rejects anything that is not an iBeacon ID message or whose payload is not exactly 20
        // bytes: a 16-byte UUID followed by two 2-byte fields.
        private BeaconId parseBeaconId(final Message message) {
            final boolean iBeaconIdMessage =
                message.b("__i_beacon_id");
            final String messageType = message.M();
            Preconditions.a(
                iBeaconIdMessage,
                "Message type '" +
                    messageType +
                    "' is not Message.MESSAGE_TYPE_I_BEACON_ID"
            );

            final byte[] content = message.K();
            Preconditions.a(
                content.length == 20,
                "iBeacon ID must be a UUID, a major, and a minor (20 total" +
                    " bytes)."
            );
            final zzl reader =
                new zzl(content);
            final UUID uuid = reader.c();
            // Masking with 0xFFFF reads major and minor as unsigned 16-bit values, so a raw short
            // of -1 becomes 65535 and never goes negative.
            final int major = reader.d() & 0xFFFF;
            final int minor = reader.e() & 0xFFFF;

            return new BeaconId(uuid, major, minor);
        }
    };
    public final TaskScheduler eventHandler;

    public BeaconMonitor(final Context context, final TaskExecutor executor, final TaskScheduler eventHandler, final NetworkMonitor store, int eventId, final LifecycleCallbacks metrics) {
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
        // With no session set, a new NearbySession and its client are built on each call.
        return session != null ? session : new NearbySession();
    }

    public final PendingIntent createPendingIntent() {
        Intent intent = new Intent("com.calravik.internal.BeaconIntentHandler.beaconTrigger", null, context, PlotBroadcastHandler.class);
        // FLAG_UPDATE_CURRENT keeps one broadcast PendingIntent for request code 0, replacing its
        // extras instead of adding another.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void route(Intent intent, Callback callback) {
        if ("com.calravik.internal.BeaconIntentHandler.beaconTrigger".equals(intent.getAction())) {
            Session session = getSession();
            MessageListener listener = messageListener;
            // The cast assumes getSession returns a NearbySession; any other Session type would
            // throw ClassCastException here.
            NearbySession nearbySession = ((NearbySession) session);
            nearbySession.monitor.executor.execute(nearbySession.client, new SubscribeFunction(nearbySession), new IntentCallback(nearbySession, intent, listener));
            // Only the first trigger in a batch takes a wake lock and schedules a flush; later
            // triggers until the flush just add to the sets, and FlushTask clears completion once
            // it is done.
            if (this.completion == null) {
                this.completion = callback;
                ((WakeLockManager.Holder) callback).acquire("BeaconMonitoringService");
                ((DelayedExecutor) eventHandler).schedule(new FlushTask(this), requestId);
            }
        }
    }

    public interface Session {
    }

    public final class NearbySession implements Session {
        final BeaconMonitor monitor = BeaconMonitor.this;
        public MessagesClient client;

        public NearbySession() {
            // Builds the Messages client used for every subscribe and unsubscribe in this session.
            MessagesOptions messagesOptions = new MessagesOptions.Builder().a(2).a();
            this.client = Nearby.getMessagesClient(context, messagesOptions);
        }

        public final Task<Void> unsubscribeAll() {
            return GoogleApiAvailability.e.a(this.client, new GoogleApi[0]);
        }

        public final Task<Void> unsubscribe(final PendingIntent intent) {
            // Unsubscribes only after the API availability check succeeds; otherwise it logs and
            // finishes with a null result instead of failing.
            return GoogleApiAvailability.e.a(this.client, new GoogleApi[0]).b(new Continuation() {
                @Override
                public final Object a(final Task task) throws Exception {
                    Task result;
                    if (task.e()) {
                        result = NearbySession.this.client.a(intent);
                    } else {
                        zzgn.a(context, "BeaconMonitoringService", "unsubscribe unavailable: %s", new Object[]{task.a()});
                        result = Tasks.a((Object) null);
                    }

                    return result;
                }
            });
        }
    }
}
