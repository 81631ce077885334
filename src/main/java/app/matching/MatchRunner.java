/*
 * Maintains the notification_status table, which records for each event kind the plot matches a
 * match run produced and the reason each would or would not notify. Matches are inserted through
 * recordMatch with their distance from the trigger location and a reason message. When
 * notifications are disabled, that reason is replaced by the no-permission reason. completeRun
 * then rotates the rows: it deletes the previous run's rows, marks the latest rows as previous,
 * and recomputes their distance against the last queued location. Most writes are skipped when
 * enabled is false, and the two failure flags are stored as "true" or "false" settings.
 */
package app.matching;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.broadcast.SdkTaskQueue;
import app.logging.LogCollector;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogHandle;
import app.logging.LogTarget;
import app.beacon.model.EventKind;
import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.NotificationEvaluation;
import app.beacon.model.MatchResult;
import app.beacon.model.PlotMatch;
import app.beacon.model.NotificationReason;
import app.data.store.DatabaseHolder;
import contextual.page.PageRequest;
import app.data.store.Settings;
import plot.platform.device.Clock;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

public final class MatchRunner implements ThreadChecker {

	public final LogHandle dbHelper;
	public final LogFilter prefs;

	public final LogTarget cache;
	public final LogCollector locationProvider;
	public final Clock clock;
	public final SdkTaskQueue geofenceManager;
	public final LogFlusher matchConfig;
	public final Context context;
	/**
	 * When false, completeRun, clearLatestRun and both failure reporters return at once, and
	 * canNotify always returns false.
	 */
	public final boolean enabled;


	/**
	 * Locations queued for matching. completeRun uses the last element for distances, drops that
	 * element if more than one remain, then saves the first element as the last acquired location.
	 */
	public LinkedList<LocationWithAccuracy> matchQueue;

	public MatchRunner(
			LogHandle dbHelper,
			LogFilter prefs,
			LogTarget cache,
			LogCollector locationProvider,
			Clock clock,
			SdkTaskQueue geofenceManager,
			Context context,
			LogFlusher matchConfig,
			boolean enabled) {

		// Every argument except context and the enabled flag is checked for null, throwing
		// NullPointerException before any field is assigned.
		if (dbHelper == null) {
			throw new NullPointerException();
		}

		if (prefs == null) {
			throw new NullPointerException();
		}

		if (cache == null) {
			throw new NullPointerException();
		}

		if (locationProvider == null) {
			throw new NullPointerException();
		}

		if (clock == null) {
			throw new NullPointerException();
		}

		if (geofenceManager == null) {
			throw new NullPointerException();
		}

		if (matchConfig == null) {
			throw new NullPointerException();
		}

		this.enabled = enabled;
		this.dbHelper = dbHelper;
		this.prefs = prefs;
		this.cache = cache;
		this.locationProvider = locationProvider;
		this.clock = clock;
		this.geofenceManager = geofenceManager;
		this.matchConfig = matchConfig;
		this.context = context;

		// Starts empty, so a completeRun before any location is queued skips the distance update
		// and saves no location.
		this.matchQueue = new LinkedList<LocationWithAccuracy>();
	}

	public final void completeRun(EventKind kind) {
		if (!enabled) {
			return;
		}

		((Settings)prefs).setLastMatchRun(kind, clock.utcCalendar().getTime());

		SQLiteDatabase database = ((DatabaseHolder)dbHelper).openHelper.openDatabase();

		// Order matters: rows of the run before last (flag 0) are removed first, and only then are
		// the latest rows (flag 1) demoted to 0; swapping these two statements would delete the
		// run that just finished.
		database.execSQL(
				"DELETE FROM notification_status where is_latest_match_run = 0 and type=? ",
				new Object[] { kind.toString() });

		database.execSQL(
				"UPDATE notification_status set is_latest_match_run = 0 where is_latest_match_run = 1 and type=? ",
				new Object[] { kind.toString() });

		// Despite its name, this holds the queue's last element; when the queue is empty, no
		// distances are recalculated.
		final Result oldestLocation = !matchQueue.isEmpty() ? new Present(matchQueue.getLast()) : Absent.instance;
		if (!oldestLocation.isEmpty()) {
						// Reads only the rows just demoted for this kind, so the distances written
						// below describe the run that just finished.
						Cursor cursor = ((DatabaseHolder)dbHelper).openHelper.openDatabase().rawQuery(
								"SELECT * FROM notification_status where is_latest_match_run = 0 and type= ?",
								new String[] { kind.toString() });
						List results;
						try {
								results = new ArrayList<MatchResult>();
								while (cursor.moveToNext()) {
										results.add(DatabaseHolder.readMatch(cursor));
								}
						} finally {
								cursor.close();
						}
						for (MatchResult result : (List<MatchResult>) results) {
								final GeoLocation location = (GeoLocation) oldestLocation.get();
								GeoLocation matchResultLocation = new GeoLocation(result.latitude, result.longitude);

								// The distance is truncated to an int before it is stored, so
								// 152.9 becomes 152.
								double distance = zzgn.distance(location.latitude,
										location.longitude,
										matchResultLocation.latitude,
										matchResultLocation.longitude);

								String id = result.id;

								((DatabaseHolder)dbHelper).openHelper.openDatabase().execSQL("UPDATE notification_status set distance = ? where id = ?",
										new Object[] { Integer.valueOf((int)distance),  id});

						}
		}

		// With one element left the location is kept, so a single queued location survives the run
		// and is saved below.
		if (matchQueue.size() > 1) {
			matchQueue.removeLast();
		}
		if (!matchQueue.isEmpty()) {
			((Settings)prefs).saveLastLocationAcquired(matchQueue.getFirst());
		}
	}

	/**
	 * Removes the current run's rows for this kind and leaves the previous run's flag-0 rows in
	 * place.
	 */
	public final void clearLatestRun(EventKind kind) {
		if (!enabled) {
			return;
		}

		((DatabaseHolder)dbHelper).openHelper.openDatabase().execSQL(
				"DELETE FROM notification_status where is_latest_match_run = 1 and type=?",
				new Object[] { kind.toString() });
	}

	public final void reportLocationFailure(boolean isFailure) {
		if (!enabled) {
			return;
		}

		((Settings)prefs).putSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION", isFailure ? "true" : "false");
	}

	/**
	 * Asks the system on each call whether this app's notifications are enabled; the answer is not
	 * cached.
	 */
	public final boolean hasNotificationPermission() {
		return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * Does nothing when notifications are disabled, and only updates rows of the latest run; the
	 * enabled flag is not checked here.
	 */
	public final void updateReason(String id, String reason) {
		if (hasNotificationPermission()) {
			((DatabaseHolder)dbHelper).openHelper.openDatabase().execSQL(
					"UPDATE notification_status set reason = ? where is_latest_match_run = 1 and id = ?",
					new String[] { reason, id });
		}
	}

	/**
	 * Each evaluation that passes canNotify is recorded with its status message; entries that fail
	 * leave no row.
	 */
	public final void processMatches(List<NotificationEvaluation> matches, LocationWithAccuracy triggerLocation) {
		for (NotificationEvaluation entry: matches) {
			if (canNotify(entry.notification)) {
				recordMatch(entry.notification, entry.status.message, triggerLocation);
			}
		}
	}

	public final boolean canNotify(PlotMatch target) {
		return enabled && !target.excluded && !target.suppressed;
	}

	/**
	 * Already-handled targets are skipped entirely. An inaccurate location overrides the geofence
	 * state and records INACCURATE_LOCATION. Otherwise the four combinations of wereInside and
	 * areInside pick the reason, whose message depends on kind. For example, wereInside true and
	 * areInside false gives EXIT_STILL_IN_GEOFENCE.
	 */
	public final void handleGeofenceTransition(PlotMatch target, boolean wereInside, boolean areInside, boolean locationIsAccurate, LocationWithAccuracy triggerLocation, EventKind kind) {
		if (target.handled) {
			return;
		}

		if (!locationIsAccurate) {
			if (canNotify(target)) {
				recordMatch(target, NotificationReason.INACCURATE_LOCATION.message, triggerLocation);
			}
			return;
		}

		if (canNotify(target)) {
			if (wereInside && areInside) {
				recordMatch(target, NotificationReason.ENTER_STILL_IN_GEOFENCE.getMessage(kind), triggerLocation);
			} else if (wereInside && !areInside) {
				recordMatch(target, NotificationReason.EXIT_STILL_IN_GEOFENCE.getMessage(kind), triggerLocation);
			} else if (!wereInside && areInside) {
				recordMatch(target, NotificationReason.ENTER_NOT_IN_GEOFENCE.getMessage(kind), triggerLocation);
			} else { // !(wereInside || areInside)
				recordMatch(target, NotificationReason.EXIT_NOT_IN_GEOFENCE.getMessage(kind), triggerLocation);
			}
		}
	}

	/**
	 * Distance is measured from the trigger location to the target's location. Without
	 * notification permission the given reason is dropped and NO_NOTIFICATION_PERMISSIONS is
	 * stored instead, so the match is still recorded.
	 */
	public final void recordMatch(PlotMatch target, String trueReason, LocationWithAccuracy triggerLocation) {

		double distance = zzgn.distance(triggerLocation, target.location);

		if (hasNotificationPermission()) {
			((DatabaseHolder)dbHelper).insertMatch(new MatchResult(target, distance, trueReason));
		} else {
			((DatabaseHolder)dbHelper).insertMatch(new MatchResult(target, distance, NotificationReason.NO_NOTIFICATION_PERMISSIONS.message));
		}

	}

	/**
	 * Uses the same "true"/"false" convention as reportLocationFailure but a separate key, which
	 * NotificationLoadTask checks before the location key.
	 */
	public final void reportPermissionFailure(boolean isFailure) {
		if (!enabled) {
			return;
		}
		((Settings)prefs).putSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION_PERMISSION", isFailure ? "true" : "false");
	}

	/**
	 * Receives the page that NotificationLoadTask builds, holding either stored matches or a
	 * status message.
	 */
	public interface MatchRunCallback {
		void handle(PageRequest request);
	}
}
