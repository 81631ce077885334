/*
 * Stores timestamped events with string extras in the events table, reads them all back, deletes a
 * given batch and prunes old rows of some types. Events enter through insertEvent, either directly
 * or via insertEventWithContext and insertLocationEvent, which add context and location fields
 * first. Extras are saved as one JSON object and dates as fixed-format text. After each location
 * or error insert, the oldest rows of that type beyond a limit are deleted. The constructor also
 * adds the events table migration to the helper's migration list.
 */
package app.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.beacon.model.Event;
import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.TriggerReason;
import app.util.Result;
import app.logging.LogFilter;
import app.logging.LogLevel;
import plot.platform.device.SessionProvider;

public final class SqliteEventStore implements LogLevel {
  public final SessionProvider sessionSource;
  public final DatabaseHelper database;
  public final int errorLimit;
  public final LogFilter settings;
  public final int locationLimit;

  public SqliteEventStore(final DatabaseHelper database, final LogFilter settings,
      final SessionProvider sessionSource) {
    this.database = database;
    // At most 30 error rows and 2000 location_acquired rows are kept; see trimEvents.
    errorLimit = 30;
    locationLimit = 2000;
    this.settings = settings;
    this.sessionSource = sessionSource;
    database.migrations.add(new EventsTableMigration(this));
  }

  public final void deleteEvents(final Collection<Event> events) {
    final SQLiteDatabase db = database.openDatabase();
    final String[] eventIds = new String[events.size()];
    int i = 0;
    for (Event event : events) {
      eventIds[i++] = event.eventId;
    }
    final StringBuilder sb = new StringBuilder("id IN (");
    // One "?" placeholder per id, separated by ", "
    final StringBuilder placeholders = new StringBuilder();
    // For three events the clause becomes id IN (?, ?, ?), with the ids bound as arguments instead
    // of being pasted into the SQL.
    for (int j = 0; j < eventIds.length; j++) {
      if (j > 0) {
        placeholders.append(", ");
      }
      placeholders.append('?');
    }
    db.delete("events", sb.append(placeholders.toString()).append(")").toString(), eventIds);
  }

  public final Set<Event> getEvents() {
    // Same format insertEvent writes; a new SimpleDateFormat per call avoids sharing one, since
    // that class is not thread-safe.
    final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    final Cursor cursor = database.openDatabase()
        .query("events", new String[] {"id", "type", "date", "extra"}, null, null, null, null,
            null);
    try {
      if (!cursor.moveToFirst()) {
        return Collections.emptySet();
      }
      final Set<Event> results = new HashSet<>();
      while (!cursor.isAfterLast()) {
        Map<String, String> extra;
        // A null extra column, written for events with no extras, reads back as an empty mutable
        // map.
        if (!cursor.isNull(3)) {
          extra = parseExtras(cursor.getString(3));
        } else {
          extra = new HashMap<>();
        }
        results.add(
            new Event(cursor.getString(0), cursor.getString(1), dateFormatter.parse(cursor.getString(2)), extra));
        cursor.moveToNext();
      }
      return results;
    } catch (JSONException e) {
      throw new RuntimeException("Marshalling error", e);
    } catch (ParseException e) {
      throw new RuntimeException("Unable to parse date", e);
    } finally {
      cursor.close();
    }
  }

  public final void insertEvent(final String eventId, final String type, final Date date,
      final Map<String, String> extra) {
    // Events are stored unless the PLOT_STORE_EVENTS setting is false; an absent setting counts as
    // true.
    if (!((Settings) settings).getBooleanSetting("PLOT_STORE_EVENTS").orElse(Boolean.TRUE)) {
      return;
    }

    Map<String, String> clean;

    if ("debuglog_entry".equals(type) && extra.containsKey("contents")) {
      clean = new HashMap<>(extra);
      clean.put("contents", "(" + extra.get("contents").length() + " chars)");
    } else {
      clean = extra;
    }

    // Fixed-width fields make the stored text sort in time order, which the ORDER BY date in
    // trimEvents depends on.
    final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    final SQLiteDatabase db = database.openDatabase();

    final ContentValues values = new ContentValues();
    values.put("id", eventId);
    values.put("type", type);
    values.put("date", dateFormatter.format(date));
    // An empty map is stored as NULL rather than as an empty JSON object.
    if (extra.isEmpty()) {
      values.putNull("extra");
    } else {
      try {
        final JSONObject jsonExtra = new JSONObject();
        for (Map.Entry<String, String> extraMember : extra.entrySet()) {
          jsonExtra.put(extraMember.getKey(), extraMember.getValue());
        }
        values.put("extra", jsonExtra.toString());
      } catch (JSONException e) {
        throw new RuntimeException("Marshalling error", e);
      }
    }
    db.insert("events", null, values);

    // Pruning runs after the insert, so the new row counts toward the limit.
    if ("location_acquired".equals(type)) {
      trimEvents("location_acquired", locationLimit, db);
    }
    if ("error".equals(type)) {
      trimEvents("error", errorLimit, db);
    }
  }

  /**
   * Every key of the JSON object becomes a map entry, with its value read through getString.
   */
  public static Map<String, String> parseExtras(final String extra) throws JSONException {
    final Map<String, String> result = new HashMap<>();

    final JSONObject jsonExtra = new JSONObject(extra);
    for (Iterator<String> it = jsonExtra.keys(); it.hasNext(); ) {
      final String key = it.next();
      result.put(key, jsonExtra.getString(key));
    }

    return result;
  }

  public final void insertEventWithContext(final String type, final Date date, final Map<String, String> extra,
      final Result<ExecutionContext> context) {
    // Adds context_id and trigger to the caller's map, which must therefore be mutable; a
    // transition trigger also carries the context name, as label-name.
    if (context.isPresent()) {
      extra.put("context_id", context.get().uuid.toString());
      if (context.get().triggerType.equals(TriggerReason.TRIGGER_TRANSITION)) {
        extra.put("trigger", TriggerReason.TRIGGER_TRANSITION.label + "-" + context.get().name);
      } else {
        extra.put("trigger", context.get().triggerType.label);
      }
    }
    insertEvent(sessionSource.randomId(), type, date, extra);
  }

  public final void insertLocationEvent(final Date date, final Result<LocationWithAccuracy> location,
      final Result<ExecutionContext> context) {
    final Map<String, String> extras = new HashMap<>(2);
    // With no location the location field is an empty string and accuracy is left out; otherwise
    // it reads latitude,longitude, for example 52.1,4.3.
    if (location.isEmpty()) {
      extras.put("location", "");
    } else {
      final LocationWithAccuracy loc = location.get();
      extras.put("location", loc.latitude + "," + loc.longitude);
      extras.put("accuracy", "" + loc.accuracy);
    }
    insertEventWithContext("location_acquired", date, extras, context);
  }

  public static void trimEvents(final String type, final int limit, final SQLiteDatabase db) {
    // Deletes rows of the given type whose id is not among the newest limit rows of that type;
    // with limit 30 and 31 error rows only the oldest error row goes, and rows of other types are
    // left alone.
    db.delete("events", "id NOT IN(SELECT id FROM events WHERE type = ? ORDER BY date DESC LIMIT ?) AND type = ?",
        new String[] {type, Integer.toString(limit), type});
  }
}
