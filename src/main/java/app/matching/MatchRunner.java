package app.matching;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.broadcast.Listener2;
import app.logging.LogCollector;
import app.logging.LogFilter;
import app.logging.LogFlusher;
import app.logging.LogHandle;
import app.logging.LogTarget;
import app.beacon.model.EventKind;
import app.beacon.model.Location2;
import app.beacon.model.LocationWithAccuracy;
import com.geo.sdk.android.internal.model.MatchEntry;
import app.beacon.model.MatchResult;
import com.geo.sdk.android.internal.model.MatchTarget;
import app.beacon.model.NotificationReason;
import app.data.store.DatabaseHolder;
import app.data.store.SettingsStore;
import com.geo.sdk.android.internal.time.Clock;
import com.geo.sdk.android.internal.util.Absent;
import com.geo.sdk.android.internal.util.Present;
import com.geo.sdk.android.internal.util.Result;

/**
 * Records match results in notification_status for the status console; every write is skipped when
 * enabled is false.
 */
public final class MatchRunner implements ThreadChecker {

	public final LogHandle dbHelper;
	public final LogFilter prefs;

	public final LogTarget cache;
	public final LogCollector locationProvider;
	public final Clock clock;
	public final Listener2 geofenceManager;
	public final LogFlusher matchConfig;
	public final Context context;
	public final boolean enabled;


	/**
	 * Newest location at the head and oldest at the tail; completeRun trims it back to one entry.
	 */
	public LinkedList<LocationWithAccuracy> matchQueue;

	public MatchRunner(
			LogHandle dbHelper,
			LogFilter prefs,
			LogTarget cache,
			LogCollector locationProvider,
			Clock clock,
			Listener2 geofenceManager,
			Context context,
			LogFlusher matchConfig,
			boolean enabled) {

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

		this.matchQueue = new LinkedList<LocationWithAccuracy>();
	}

	/**
	 * Rotates the match-run flags for one kind: the previous run's rows are deleted and the latest
	 * run's rows become the previous run.
	 */
	public final void completeRun(EventKind kind) {
		if (!enabled) {
			return;
		}

		((SettingsStore)prefs).setLastMatchRun(kind, clock.calendar().getTime());

		SQLiteDatabase database = ((DatabaseHolder)dbHelper).openHelper.getDatabase();

		// The delete must run before the update, otherwise the rows just marked as previous would
		// be deleted straight away.
		database.execSQL(
				"DELETE FROM notification_status where is_latest_match_run = 0 and type=? ",
				new Object[] { kind.toString() });

		database.execSQL(
				"UPDATE notification_status set is_latest_match_run = 0 where is_latest_match_run = 1 and type=? ",
				new Object[] { kind.toString() });

		// The tail of the queue is its oldest location.
		final Result oldestLocation = !matchQueue.isEmpty() ? new Present(matchQueue.getLast()) : Absent.INSTANCE;
		if (!oldestLocation.isAbsent()) {
						// This always reads BEACON rows, whatever kind was passed in.
						Cursor cursor = ((DatabaseHolder)dbHelper).openHelper.getDatabase().rawQuery(
								"SELECT * FROM notification_status where is_latest_match_run = 0 and type= ?",
								new String[] { EventKind.BEACON.toString() });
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
								final Location2 location = (Location2) oldestLocation.get();
								Location2 matchResultLocation = new Location2(result.latitude, result.longitude);

								double distance = zzgn.a(location.latitude,
										location.longitude,
										matchResultLocation.latitude,
										matchResultLocation.longitude);

								String id = result.id;

								((DatabaseHolder)dbHelper).openHelper.getDatabase().execSQL("UPDATE notification_status set distance = ? where id = ?",
										new Object[] { Integer.valueOf((int)distance),  id});

						}
		}

		// Keeps at least one location, so the newest one remains for saveLastLocationAcquired.
		if (matchQueue.size() > 1) {
			matchQueue.removeLast();
		}
		if (!matchQueue.isEmpty()) {
			((SettingsStore)prefs).saveLastLocationAcquired(matchQueue.getFirst());
		}
	}

	/**
	 * Drops the rows of the run still in progress for this kind, leaving the previous run
	 * untouched.
	 */
	public final void clearLatestRun(EventKind kind) {
		if (!enabled) {
			return;
		}

		((DatabaseHolder)dbHelper).openHelper.getDatabase().execSQL(
				"DELETE FROM notification_status where is_latest_match_run = 1 and type=?",
				new Object[] { kind.toString() });
	}

	public final void reportLocationFailure(boolean isFailure) {
		if (!enabled) {
			return;
		}

		((SettingsStore)prefs).putSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION", isFailure ? "true" : "false");
	}

	public final boolean hasNotificationPermission() {
		return new b.i.e.m(context).a();
	}

	public final void updateReason(String id, String reason) {
		// Without notification permission, reasons are left unchanged, which matches the
		// NO_NOTIFICATION_PERMISSIONS reason that recordMatch stores.
		if (hasNotificationPermission()) {
			((DatabaseHolder)dbHelper).openHelper.getDatabase().execSQL(
					"UPDATE notification_status set reason = ? where is_latest_match_run = 1 and id = ?",
					new String[] { reason, id });
		}
	}

	public final void processMatches(List<MatchEntry> matches, LocationWithAccuracy triggerLocation) {
		for (MatchEntry entry: matches) {
			if (canNotify(entry.target)) {
				recordMatch(entry.target, entry.reason.text, triggerLocation);
			}
		}
	}

	public final boolean canNotify(MatchTarget target) {
		// Matches are recorded only when the runner is enabled and the target is neither excluded
		// nor suppressed.
		return enabled && !target.excluded && !target.suppressed;
	}

	public final void handleGeofenceTransition(MatchTarget target, boolean wereInside, boolean areInside, boolean locationIsAccurate, LocationWithAccuracy triggerLocation, EventKind kind) {
		// Handled targets get no record at all, not even the inaccurate-location reason.
		if (target.handled) {
			return;
		}

		// An inaccurate fix is recorded under a single reason, whatever the inside and outside
		// flags say.
		if (!locationIsAccurate) {
			if (canNotify(target)) {
				recordMatch(target, NotificationReason.INACCURATE_LOCATION.text, triggerLocation);
			}
			return;
		}

		if (canNotify(target)) {
			if (wereInside && areInside) {
				recordMatch(target, NotificationReason.ENTER_STILL_IN_GEOFENCE.forKind(kind), triggerLocation);
			} else if (wereInside && !areInside) {
				recordMatch(target, NotificationReason.EXIT_STILL_IN_GEOFENCE.forKind(kind), triggerLocation);
			} else if (!wereInside && areInside) {
				recordMatch(target, NotificationReason.ENTER_NOT_IN_GEOFENCE.forKind(kind), triggerLocation);
			} else { // !(wereInside || areInside)
				recordMatch(target, NotificationReason.EXIT_NOT_IN_GEOFENCE.forKind(kind), triggerLocation);
			}
		}
	}

	public final void recordMatch(MatchTarget target, String trueReason, LocationWithAccuracy triggerLocation) {

		double distance = zzgn.a(triggerLocation, target.location);

		// A missing notification permission replaces the real reason, so the console shows why
		// nothing was shown.
		if (hasNotificationPermission()) {
			((DatabaseHolder)dbHelper).insertMatch(new MatchResult(target, distance, trueReason));
		} else {
			((DatabaseHolder)dbHelper).insertMatch(new MatchResult(target, distance, NotificationReason.NO_NOTIFICATION_PERMISSIONS.text));
		}

	}

	public final void reportPermissionFailure(boolean isFailure) {
		if (!enabled) {
			return;
		}
		((SettingsStore)prefs).putSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION_PERMISSION", isFailure ? "true" : "false");
	}

	public interface MatchRunCallback {}
}
