/*
 * Serves five internal broadcast actions by turning each into a database or location query and
 * broadcasting the result back to this app's own package. route dispatches on the action string.
 * Listing sent notifications or geotriggers reads a table synchronously and replies through
 * sendResponse. Clearing deletes a table and sends no reply. The nearest-notifications action is
 * asynchronous: it increments a named counter on the callback sink and hands this handler to
 * NearestNotificationsCallback, which later uses sendResponse and addMatches.
 */
package app.matching;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;

import com.calravik.retail.android.FilterableNotificationFactory;
import com.calravik.retail.android.GeotriggerFactory;

import app.beacon.model.PlotMatch;
import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.data.store.CursorReader;
import app.data.store.NotificationRepository;
import app.data.store.NotificationSentTable;
import app.location3.RequestQueue;
import app.logging.LogCollector;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.util.Absent;
import app.util.Handle;
import app.util.LockProvider;
import app.util.Token;
import app.util.WakeLockManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The casts in route and addMatches require the constructor arguments to be the concrete types
 * NotificationSentTable, GeotriggerFactory and FilterableNotificationFactory; otherwise a
 * ClassCastException is thrown.
 */
public final class IntentHandler implements IntentRouter {
    public final Context context;
    public final Token notificationFilter;
    public final Handle geotriggerFilter;
    public final LogCollector sessionStore;
    public final RequestQueue nearbyMatcher;
    public final NotificationRepository regionRepository;
    public final LogFlusher regionStore;
    public final LogFilter database;

    public IntentHandler(Context context, NotificationRepository regionRepository, LogFilter database, Token notificationFilter, Handle geotriggerFilter, LogCollector sessionStore, RequestQueue nearbyMatcher, LogFlusher regionStore, LockProvider lockProvider) {
        this.context = context;
        this.database = database;
        this.regionRepository = regionRepository;
        this.notificationFilter = notificationFilter;
        this.geotriggerFilter = geotriggerFilter;
        this.sessionStore = sessionStore;
        this.nearbyMatcher = nearbyMatcher;
        this.regionStore = regionStore;
    }

    /**
     * setPackage limits delivery to receivers in this app. Receivers read the payload under the
     * extra key "value", and it may be an empty list.
     */
    public final void sendResponse(ArrayList<? extends Parcelable> list, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(this.context.getPackageName());
        intent.putParcelableArrayListExtra("value", list);
        this.context.sendBroadcast(intent);
    }

    @Override
    public final Collection<String> getActions() {
        // Every action listed here has a branch in route; a listed action without a branch would
        // be accepted and then silently ignored.
        return Arrays.asList("com.calravik.internal.list_nearest_notifications", "com.calravik.internal.list_sent_notifications", "com.calravik.internal.list_sent_geotriggers", "com.calravik.internal.clear_sent_notifications", "com.calravik.internal.clear_sent_geotriggers");
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        ArrayList list;
        String action = intent.getAction();
        // The increment must happen before the request so that the decrement in
        // NearestNotificationsCallback's finally block always has a matching count. The callback
        // must be a ServiceCallbackSink.
        if("com.calravik.internal.list_nearest_notifications".equals(action)) {
            WakeLockManager.ServiceCallbackSink sink = (WakeLockManager.ServiceCallbackSink)callback;
            sink.increment("BasicTriggerInformation");
            // Absent.instance supplies no execution context for this location request.
            this.nearbyMatcher.requestLocation(new NearestNotificationsCallback(this, sink), Absent.instance);
            return;
        }
        if("com.calravik.internal.list_sent_notifications".equals(action)) {
            SQLiteDatabase db = ((NotificationSentTable)this.sessionStore).database.openDatabase();
            try {
                // All rows are read with no selection, ordered by date_sent ascending, which is
                // SQLite's default direction.
                Cursor cursor = db.query("notification_sent", NotificationSentTable.notificationColumns, null, null, null, null, "date_sent");
                try {
                    list = new CursorReader(NotificationSentTable.notificationColumns, cursor).mapRows(new NotificationSentTable.SentNotificationReader());
                }
                finally {
                    // The cursor is closed even when row mapping throws.
                    cursor.close();
                }
            }
            catch(Exception e) {
                // On any query or mapping failure an empty list replaces the result, so a response
                // broadcast is still sent. A failure in openDatabase itself happens outside this
                // try block and propagates.
                e.getMessage();
                list = new ArrayList(0);
            }
            this.sendResponse(list, "com.calravik.internal.list_sent_notifications_response");
            return;
        }
        if("com.calravik.internal.list_sent_geotriggers".equals(action)) {
            SQLiteDatabase db = ((NotificationSentTable)this.sessionStore).database.openDatabase();
            try {
                Cursor cursor = db.query("geotrigger_sent", NotificationSentTable.geotriggerColumns, null, null, null, null, "date_sent");
                try {
                    list = new CursorReader(NotificationSentTable.geotriggerColumns, cursor).mapRows(new NotificationSentTable.SentGeotriggerReader());
                }
                finally {
                    cursor.close();
                }
            }
            catch(Exception e) {
                e.getMessage();
                list = new ArrayList(0);
            }
            this.sendResponse(list, "com.calravik.internal.list_sent_geotriggers_response");
            return;
        }
        if("com.calravik.internal.clear_sent_notifications".equals(action)) {
            ((NotificationSentTable)this.sessionStore).deleteTable("notification_sent");
            return;
        }
        if("com.calravik.internal.clear_sent_geotriggers".equals(action)) {
            ((NotificationSentTable)this.sessionStore).deleteTable("geotrigger_sent");
        }
    }

    // Converts each match into a geotrigger or a filterable notification and adds it to the output.
    public static void addMatches(IntentHandler handler, Collection matches, Collection output, int smallIcon, int accentColor) {
        // Each output element is a geotrigger when match.geotrigger is set and a notification
        // otherwise. Output order follows the iteration order of matches. The icon and color reach
        // only the notification factory.
        for(PlotMatch match : (Collection<PlotMatch>)matches) {
            output.add(match.geotrigger ? ((GeotriggerFactory)handler.geotriggerFilter).create(match, null)
                    : ((FilterableNotificationFactory)handler.notificationFilter).create(match, null, smallIcon, accentColor));
        }
    }
}
