/*
 * A throttled step that sends any unsent events for a trigger. It reads the stored events, and
 * when there are none it reports true to the caller with the held result at once. Otherwise it
 * passes the events to LocationFetcher.syncAndNotify with the same caller and result, leaving the
 * three middle arguments null.
 */
package app.matching;

import java.util.Set;

import app.beacon.model.Event;
import app.beacon.model.TriggerReason;
import app.data.store.SqliteEventStore;
import app.util.Result;

public final class UploadCallback implements LocationFetcher.Throttled {
    public final LocationFetcher locationFetcher;
    public final TriggerReason trigger;
    public final Result result;

    public UploadCallback(LocationFetcher locationFetcher, Result result, TriggerReason trigger) {
        this.locationFetcher = locationFetcher;
        this.result = result;
        this.trigger = trigger;
    }

    @Override
    public final void execute(LocationRequester.LocationCallback caller) {
        Set<Event> unsent = ((SqliteEventStore) locationFetcher.eventDatabase).getEvents();
        if (unsent.isEmpty()) {
            caller.onResult(true, result);
        } else {
            LocationFetcher.syncAndNotify(locationFetcher, unsent, null, null, null, trigger, caller, result);
        }
    }

}
