/*
 * Deletes a set of handled events from the event store, then has the owning update session load
 * notifications with the held result. The load starts only after the deletion returns normally. A
 * failure in either step hides the session's notification and is rethrown unchanged, so the caller
 * still sees it.
 */
package app.matching;

import java.util.Set;

import app.logging.LogLevel;
import app.beacon.model.Event;
import app.data.store.SqliteEventStore;
import app.util.Result;

public final class StoreEventsTask implements Runnable {
    public final LocationFetcher.UpdateSession owner;
    public final Set pendingEvents;
    public final Result callback;

    public StoreEventsTask(LocationFetcher.UpdateSession owner, Set pendingEvents, Result callback) {
        this.owner = owner;
        this.pendingEvents = pendingEvents;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            LogLevel eventStore = owner.outer().eventDatabase;
            Set<Event> pendingEvents = this.pendingEvents;
            SqliteEventStore dbEventStore = (SqliteEventStore)eventStore;
            dbEventStore.deleteEvents(pendingEvents);
            LocationFetcher.UpdateSession.loadNotifications(owner, callback);
        } catch (Throwable failure) {
            // the owner is only released when this work fails
            owner.hideNotification();
            throw failure;
        }
    }
}
