package app.matching;

import java.util.Set;

import app.logging.LogLevel;
import app.beacon.model.Event;
import app.data.store.SqliteEventStore;
import com.geo.sdk.android.internal.util.Result;

/**
 * Deletes events that were uploaded, then tells the owner they are stored.
 */
public final class StoreEventsTask implements Task {
    public final LocationFetcher.UploadOwner owner;
    public final Set pendingEvents;
    public final Result callback;

    public StoreEventsTask(LocationFetcher.UploadOwner owner, Set pendingEvents, Result callback) {
        this.owner = owner;
        this.pendingEvents = pendingEvents;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            LogLevel eventStore = owner.locationFetcher.eventStore;
            Set<Event> pendingEvents = this.pendingEvents;
            SqliteEventStore dbEventStore = (SqliteEventStore)eventStore;
            // Deletion must happen before onEventsStored so the owner never sees events that have
            // already been sent.
            dbEventStore.deleteEvents(pendingEvents);
            LocationFetcher.UploadOwner.onEventsStored(owner, callback);
        } catch (Throwable failure) {
            // the owner is only released when this work fails
            owner.release();
            // The failure is rethrown after release so the task runner still sees it.
            throw failure;
        }
    }
}
