/*
 * Records an attribution event together with a device location. The event is reached either by a
 * direct call or by routing an intent that carries an action name and a serializable property map.
 * Sending first checks the service-enabled setting, then copies the properties, adds the action
 * name, and stores the event under a context taken from the task queue. A location request runs
 * under the same context, and its callback stores a location event and expires the context. The
 * context is acquired before the request and expired once at the end of the send path and again
 * when the location arrives.
 */
package app.matching;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tagmanager.zzgn;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.logging.LogFilter;
import app.logging.LogLevel;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.location3.MatchCallback;
import app.location3.RequestQueue;
import app.data.store.Settings;
import app.data.store.SqliteEventStore;
import plot.platform.device.Clock;
import app.util.Absent;
import app.util.Result;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class AttributionEventHandler implements IntentRouter {

    public final Context context;
    public final LogLevel eventStore;
    public final LifecycleCallbacks taskQueue;
    public final RequestQueue fetcher;
    public final Clock clock;
    public final LogFilter preferences;

    public AttributionEventHandler(Context context, LogLevel storer, LifecycleCallbacks taskQueue, RequestQueue fetcher, Clock clock, LogFilter preferences) {
        this.context = context;
        this.eventStore = storer;
        this.taskQueue = taskQueue;
        this.fetcher = fetcher;
        this.clock = clock;
        this.preferences = preferences;
    }

    /**
     * Returns early with only a log line when the setting says the service is disabled; an unset
     * value counts as enabled because of orElse(true).
     */
    public final void sendAttributionEvent(String actionName, Map<String, String> properties) {
        if (!(Boolean) ((Settings) preferences).isServiceEnabled().orElse(true)) {
            zzgn.logSdk(context, (Result) Absent.instance, "EventInformation", "Not sending attribution event. Locator is disabled.", new Object[0]);
            return;
        }

        // Work on a copy, the given map may be immutable
        Map<String, String> propsDeepCopy = new HashMap<>(properties);
        // Written after the copy is made, so an "action_name" key already in the caller's map is
        // overwritten by the actionName argument.
        propsDeepCopy.put("action_name", actionName);

        // This one context ties together the stored event, the location request and the log line
        // below.
        final Result result = ((CallbackDispatcher) taskQueue).createContext(TriggerReason.TRIGGER_FOREGROUND, AttributionEventHandler.class);
        ((SqliteEventStore) eventStore).insertEventWithContext("attribution", new Date(), propsDeepCopy, result);
        ((CallbackDispatcher) taskQueue).acquireContext(result);

        // The callback runs later, once the location lookup ends; it stamps the location event
        // with the clock's time at that moment, not the event's Date.
        fetcher.requestLocation(new MatchCallback() {
            @Override
            public final void onLocationReady(Result<LocationWithAccuracy> location) {
                ((SqliteEventStore) eventStore).insertLocationEvent(clock.now(), location, result);
                ((CallbackDispatcher) taskQueue).expireContexts(result);
            }
        }, result);

        // Logs the caller's original map, so the added action_name entry does not appear in the
        // properties text.
        zzgn.logSdk(context, result, "EventInformation", "Sending attribution event '%s' with properties %s", new Object[]{actionName, zzgn.logText(properties)});
        ((CallbackDispatcher) taskQueue).expireContexts(result);
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singletonList("com.calravik.internal.send_attribution_event");
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        // Intents with any other action are ignored without logging.
        if ("com.calravik.internal.send_attribution_event".equals(intent.getAction())) {
            String actionName = intent.getStringExtra("actionName");
            // A missing "extra" gives null and falls back to an empty map; a missing actionName
            // stays null and is stored as the action_name value.
            HashMap<String, String> properties = (HashMap) intent.getSerializableExtra("extra");
            if (properties != null) {
                sendAttributionEvent(actionName, properties);
            } else {
                sendAttributionEvent(actionName, Collections.<String, String>emptyMap());
            }
        }
    }
}
