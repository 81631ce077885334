package app.matching;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.ConsoleFragment$NativeFragment$StatusListener;
import com.calravik.retail.android.SentNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.beacon.model.EventKind;
import app.beacon.model.MatchResult;
import app.beacon.model.NotificationReason;
import com.geo.sdk.android.internal.status.StatusSnapshot;
import com.geo.sdk.android.internal.store.CursorReader;
import app.data.store.DatabaseHolder;
import app.data.store.NotificationSentTable;
import app.data.store.SettingsStore;
import com.geo.sdk.android.internal.util.Absent;
import com.geo.sdk.android.internal.util.Present;
import com.geo.sdk.android.internal.util.Result;

/**
 * Builds the console status from the previous match run, or gives a reason why there is nothing to
 * show.
 */
public final class NotificationLoadTask implements Task {

		public final MatchRunner.MatchRunCallback callback;
		public final MatchRunner runner;

		public NotificationLoadTask(MatchRunner runner, MatchRunner.MatchRunCallback callback) {
				this.runner = runner;
				this.callback = callback;
		}

		@Override
		public final void run() {

				SQLiteDatabase database = ((DatabaseHolder)runner.dbHelper).openHelper.getDatabase();
				Cursor cursor = database.rawQuery(
						"SELECT * FROM notification_status where is_latest_match_run = 0 order by distance  asc limit ?",
						new String[] { Integer.toString(20) });
				Result result;
				try {
						List results = new ArrayList<MatchResult>(20);
						while (cursor.moveToNext()) {
								results.add(DatabaseHolder.readMatch(cursor));
						}
						if (results.isEmpty()) {
								result = Absent.INSTANCE;
						} else {
								result = new Present(results);
						}
				} finally {
						cursor.close();
				}

				if (!result.isAbsent()) {

						for (MatchResult r : (List<MatchResult>) result.get()) {

								String campaignId = r.campaignId;

								final Result<String> id = r.region;
								Cursor sentCursor = ((NotificationSentTable)(runner.locationProvider)).openHelper.getDatabase().query(
										"notification_sent", NotificationSentTable.COLUMNS, "region_id = ? and campaign_id = ? ",
										new String[] { id.or((String) null), campaignId }, null, null, null, "1");
								Result notification;
								try {
										ArrayList records = new CursorReader(NotificationSentTable.COLUMNS, sentCursor)
												.readAll(new NotificationSentTable.SentNotificationMapper((byte) 0));
										if (records.isEmpty()) {
												notification = Absent.INSTANCE;
										} else {
												notification = new Present(records.get(0));
										}
								} finally {
										sentCursor.close();
								}
								Result date;

								if (notification.isAbsent()) {
									 date = Absent.INSTANCE;
								} else {
									long timestamp = ((SentNotification)notification.get()).getDateSent();
									Date newDate = new Date(timestamp);
									date = new Present(newDate);
								}

								SimpleDateFormat parser = zzgn.a("HH:mm:ss");
								// Rows that were never sent get an empty date string; sent rows
								// get only the time of day, e.g. "14:05:09".
								r.formattedDate = date.isAbsent() ? "" : parser.format((Date)date.get());
						}

						((ConsoleFragment$NativeFragment$StatusListener) callback).onStatus(new StatusSnapshot(result,
								((SettingsStore)runner.prefs).getLastLocationAcquired(),
								((SettingsStore)runner.prefs).getLastMatchRun(EventKind.GEOFENCE),
								((SettingsStore)runner.prefs).getLastMatchRun(EventKind.BEACON),
								((SettingsStore)runner.prefs).getLastMatchRun(EventKind.EXTERNAL),
								((SettingsStore)runner.prefs).getDateSetting("PLOT_LAST_FULL_DATA_UPDATE"),
								((SettingsStore)runner.prefs).getDateSetting("PLOT_LAST_QUICK_DATA_UPDATE")
						));
						// When there are results, the fallback reason below is never computed.
						return;
				}

				String info =
							!((Boolean) ((SettingsStore)runner.prefs).isDebugEnabled().or(true)) ? NotificationReason.DEBUG_MODE_OFF.text :
							((SettingsStore)runner.prefs).getPublicKey().isAbsent() ? NotificationReason.PUBLIC_TOKEN_NOT_SET.text :
							((Boolean) ((SettingsStore)runner.prefs).getBooleanSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION_PERMISSION").or(false)) ? NotificationReason.NO_LOCATION_PERMISSION.text :
							((Boolean) ((SettingsStore)runner.prefs).getBooleanSetting("PLOT_MATCH_RUN_FAILED_DUE_TO_LOCATION").or(false)) ? NotificationReason.NO_LOCATION_DETERMINED.text :
							NotificationReason.NOTIFICATIONS_NOT_LOADED_YET.text;
				((ConsoleFragment$NativeFragment$StatusListener) callback).onStatus(new StatusSnapshot(info,
						((SettingsStore)runner.prefs).getLastLocationAcquired(),
						((SettingsStore)runner.prefs).getLastMatchRun(EventKind.GEOFENCE),
						((SettingsStore)runner.prefs).getLastMatchRun(EventKind.BEACON),
						((SettingsStore)runner.prefs).getLastMatchRun(EventKind.EXTERNAL),
						((SettingsStore)runner.prefs).getDateSetting("PLOT_LAST_FULL_DATA_UPDATE"),
						((SettingsStore)runner.prefs).getDateSetting("PLOT_LAST_QUICK_DATA_UPDATE")
				));
		}
}
