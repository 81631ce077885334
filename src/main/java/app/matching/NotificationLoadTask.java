/*
 * Builds a page of the previous match run's results for a callback. It reads up to 20
 * notification_status rows with is_latest_match_run = 0, nearest first. For each row it looks up
 * the matching sent-notification record to fill lastReceived as an HH:mm:ss time. When rows exist
 * the page carries that list; otherwise it carries one reason message chosen from settings. Both
 * kinds of page also carry the last acquired location, the last match run time for each event
 * kind, and the last full and quick data update dates.
 */
package app.matching;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.SentNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.beacon.model.EventKind;
import app.beacon.model.MatchResult;
import app.beacon.model.NotificationReason;
import contextual.page.PageRequest;
import app.data.store.CursorReader;
import app.data.store.DatabaseHolder;
import app.data.store.NotificationSentTable;
import app.data.store.Settings;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

public final class NotificationLoadTask implements PlotTask {

		public final MatchRunner.MatchRunCallback callback;
		public final MatchRunner runner;

		public NotificationLoadTask(MatchRunner runner, MatchRunner.MatchRunCallback callback) {
				this.runner = runner;
				this.callback = callback;
		}

		@Override
		public final void run() {

				SQLiteDatabase database = ((DatabaseHolder)runner.dbHelper).openHelper.openDatabase();
				// Flag-0 rows are completed runs demoted by MatchRunner.completeRun, so rows of a
				// run still in progress are not shown; unlike completeRun, this query mixes all
				// event kinds.
				Cursor cursor = database.rawQuery(
						"SELECT * FROM notification_status where is_latest_match_run = 0 order by distance  asc limit ?",
						new String[] { Integer.toString(20) });
				Result result;
				try {
						List results = new ArrayList<MatchResult>(20);
						while (cursor.moveToNext()) {
								results.add(DatabaseHolder.readMatch(cursor));
						}
						// An empty list becomes Absent, so the single emptiness test below chooses
						// the fallback message.
						if (results.isEmpty()) {
								result = Absent.instance;
						} else {
								result = new Present(results);
						}
				} finally {
						cursor.close();
				}

				if (!result.isEmpty()) {

						for (MatchResult r : (List<MatchResult>) result.get()) {

								String campaignId = r.campaignId;

								final Result<String> id = r.regionId;
								// At most one sent record is read per match (limit "1"), matched
								// on region id and campaign id.
								Cursor sentCursor = ((NotificationSentTable)(runner.locationProvider)).database.openDatabase().query(
										"notification_sent", NotificationSentTable.notificationColumns, "region_id = ? and campaign_id = ? ",
										new String[] { id.orElse((String) null), campaignId }, null, null, null, "1");
								Result notification;
								try {
										ArrayList records = new CursorReader(NotificationSentTable.notificationColumns, sentCursor)
												.mapRows(new NotificationSentTable.SentNotificationReader());
										if (records.isEmpty()) {
												notification = Absent.instance;
										} else {
												notification = new Present(records.get(0));
										}
								} finally {
										sentCursor.close();
								}
								Result date;

								if (notification.isEmpty()) {
									 date = Absent.instance;
								} else {
									long timestamp = ((SentNotification)notification.get()).getDateSent();
									Date newDate = new Date(timestamp);
									date = new Present(newDate);
								}

								SimpleDateFormat parser = zzgn.dateFormat("HH:mm:ss");
								// Matches never sent get an empty string; only hours, minutes and
								// seconds are shown, so the day of the last send is lost.
								r.lastReceived = date.isEmpty() ? "" : parser.format((Date)date.get());
						}

						callback.handle(new PageRequest(result,
								((Settings)runner.prefs).getLastLocationAcquired(),
								((Settings)runner.prefs).getLastMatchRun(EventKind.GEOFENCE),
								((Settings)runner.prefs).getLastMatchRun(EventKind.BEACON),
								((Settings)runner.prefs).getLastMatchRun(EventKind.EXTERNAL),
								((Settings)runner.prefs).getDateSetting("PLOT_LAST_FULL_DATA_UPDATE"),
								((Settings)runner.prefs).getDateSetting("PLOT_LAST_QUICK_DATA_UPDATE")
						));
						// Returning here means the fallback message page is built only when no
						// rows were found.
						return;
				}

				// The checks run in order and the first true one wins: debug off (an unset value
				// counts as on), empty public key, the permission failure flag, the location
				// failure flag, and otherwise not loaded yet. For example, with debug on, a key
				// set and the permission flag "true", the result is NO_LOCATION_PERMISSION even if
				// the location flag is also set.
				String info =
							!((Boolean) ((Settings)runner.prefs).getDebugEnabled().orElse(true)) ? NotificationReason.DEBUG_MODE_OFF.message :
							((Settings)runner.prefs).getPublicKey().isEmpty() ? NotificationReason.PUBLIC_TOKEN_NOT_SET.message :
							((Boolean) ((Settings)runner.prefs).getBooleanSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION_PERMISSION").orElse(false)) ? NotificationReason.NO_LOCATION_PERMISSION.message :
							((Boolean) ((Settings)runner.prefs).getBooleanSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION").orElse(false)) ? NotificationReason.NO_LOCATION_DETERMINED.message :
							NotificationReason.NOTIFICATIONS_NOT_LOADED_YET.message;
				callback.handle(new PageRequest(info,
						((Settings)runner.prefs).getLastLocationAcquired(),
						((Settings)runner.prefs).getLastMatchRun(EventKind.GEOFENCE),
						((Settings)runner.prefs).getLastMatchRun(EventKind.BEACON),
						((Settings)runner.prefs).getLastMatchRun(EventKind.EXTERNAL),
						((Settings)runner.prefs).getDateSetting("PLOT_LAST_FULL_DATA_UPDATE"),
						((Settings)runner.prefs).getDateSetting("PLOT_LAST_QUICK_DATA_UPDATE")
				));
		}
}
