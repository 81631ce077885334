/*
 * Decides how many seconds to wait before the next location request and arms a one-shot alarm for
 * it. onLocationUpdate records the update time and picks a starting delay from
 * locationClient.isCharging(). It then refines that delay using the nearest unoffered
 * notification, recent location history and match cooldowns, and clamps the result between
 * maxResults and timeoutSeconds. The alarm broadcast returns through route, which creates an
 * execution context, runs the geofence check on the ActionHandler stored by onSuccess, and then
 * expires the context. onFailure reschedules at timeoutSeconds.
 */
package app.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import app.beacon.model.Cooldown;
import app.beacon.model.EventKind;
import app.beacon.model.ExecutionContext;
import app.beacon.model.GeoLocation;
import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.PlotMatch;
import app.beacon.model.TriggerReason;
import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.data.store.CooldownStore;
import app.data.store.DatabaseHelper;
import app.data.store.LocationHistoryStore;
import app.data.store.PlotSettingsReader;
import app.data.store.Settings;
import app.location3.EventRecorder;
import app.location3.ActionHandler;
import app.logging.LogFilter;
import app.matching.CallbackDispatcher;
import app.matching.LifecycleCallbacks;
import app.matching.Marker;
import app.plot.geofence.GeofenceMatchService;
import app.plot.geofence.MatchConfig;
import plot.platform.device.Clock;
import plot.platform.device.AlarmScheduler;
import plot.platform.device.PendingIntentFactory;
import app.util.Absent;
import app.util.Present;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;
import com.calravik.retail.android.Plot;
import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class LocationScheduler implements IntentRouter, EventRecorder {
    public final Context context;
    public final LogFilter logFilter;
    public final AlarmScheduler deviceAlarmScheduler;
    public final PendingIntentFactory pendingIntentFactory;
    public final Marker marker;
    public final Clock clock;
    
    public final LifecycleCallbacks lifecycleCallbacks;
    /**
     * Set by onSuccess. It must be set before route receives a broadcast, because route casts it
     * to GeofenceMatchService and calls it.
     */
    public ActionHandler actionHandler;

    public LocationScheduler(Clock clock, LogFilter settingsStore, AlarmScheduler deviceAlarmScheduler, PendingIntentFactory pendingIntentFactory, Marker cacheEventFilter, Context context, DatabaseHelper databaseHelper, LifecycleCallbacks lifecycleCallbacks) {
        // The first null dependency throws NullPointerException before any field is assigned.
        if (clock == null) {
            throw new NullPointerException();
        } else if (settingsStore == null) {
            throw new NullPointerException();
        } else if (deviceAlarmScheduler == null) {
            throw new NullPointerException();
        } else if (pendingIntentFactory == null) {
            throw new NullPointerException();
        } else if (cacheEventFilter == null) {
            throw new NullPointerException();
        } else if (context == null) {
            throw new NullPointerException();
        } else if (lifecycleCallbacks == null) {
            throw new NullPointerException();
        } else {
            this.clock = clock;
            this.logFilter = settingsStore;
            this.deviceAlarmScheduler = deviceAlarmScheduler;
            this.pendingIntentFactory = pendingIntentFactory;
            this.marker = cacheEventFilter;
            this.context = context;
            this.lifecycleCallbacks = lifecycleCallbacks;
        }
    }

    @Override
    public final void onLocationUpdate(Result<LocationWithAccuracy> trigger, Result<List<PlotMatch>> currentMatches, Result<List<PlotMatch>> newMatches, Callback callback) {
        Calendar calendar = this.clock.utcCalendar();
        ((Settings) this.logFilter).putLongSetting("PLOT_LOCATION_TIMESTAMP", calendar.getTimeInMillis());
        MatchConfig matchConfig = (MatchConfig) this.marker;
        // The default is timeoutSeconds, the upper clamp. When isCharging returns true, it drops
        // to maxResults, the lower clamp.
        double nextLocationDelay = matchConfig.timeoutSeconds;
        
        boolean clientAvailable = matchConfig.locationClient.isCharging();
        if (clientAvailable) {
            nextLocationDelay = matchConfig.maxResults;
        }
        
        String log = "";

        // Distance to the nearest notification location that has not been offered yet.
        if (!trigger.isEmpty()) {
            log = log + "Got location; ";
            LocationWithAccuracy location = trigger.get();
            SQLiteDatabase database = matchConfig.tracker.databaseProvider.openDatabase();
            Result<GeoLocation> result = Absent.instance;
            Cursor cursor = null;
            try {
                // Rows with offered 0 or NULL are candidates. Ordering by squared degree
                // differences ranks them by nearness without computing true distances.
                cursor = database.rawQuery("SELECT latitude, longitude FROM notification WHERE ((offered = 0) OR (offered is NULL) OR (offered = ?)) ORDER BY ((latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)) LIMIT 1", new String[]{"0", String.valueOf(location.latitude), String.valueOf(location.latitude), String.valueOf(location.longitude), String.valueOf(location.longitude)});

                if (cursor.moveToFirst()) {
                    // Only the first row is read. With no rows, result stays Absent and the stall
                    // and speed refinement is skipped.
                    result = new Present<GeoLocation>(new GeoLocation(cursor.getDouble(0), cursor.getDouble(1)));
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
            cursor.close();

            if (result.isPresent()) {
                // Kept for the travel-time estimate further below.
                Double dist = zzgn.distance(location.latitude, location.longitude, result.get().latitude, result.get().longitude);
                log = log + "Got nearest location distance (" + result.get().toString() + "); ";
                boolean stalled = false;
                LocationHistoryStore cache = (LocationHistoryStore) matchConfig.cache;
                // Stall detection runs only once the history holds at least maxEntries locations;
                // with fewer, stalled stays false.
                if (cache.getEntryCount() >= (long) cache.maxEntries) {
                    List<Location> locations = cache.getRecentLocations(cache.maxEntries);

                    // Example: maxEntries 3 with locations A, B, C in list order. The outer loop
                    // visits C, B, A from the end, and the inner loop compares B with C, then A
                    // with C and B. Any single pair too far apart ends both loops with stalled
                    // false.
                    ListIterator<Location> iter1 = locations.listIterator(locations.size());
                    stalled = true;
                    int size1 = 0;
                    // Walk back from the newest location; stalled while every compared pair lies within their combined accuracy.
                    while (size1 < cache.maxEntries && iter1.hasPrevious() && stalled) {
                        Location location2 = iter1.previous();

                        ListIterator<Location> iter2 = locations.listIterator(locations.size());
                        int size2 = 0;
                        while (size2 < size1 && iter2.hasPrevious() && stalled) {
                            Location location3 = iter2.previous();
                            double distance = zzgn.distance(location2.getLatitude(), location2.getLongitude(), location3.getLatitude(), location3.getLongitude());
                            // A pair exactly at the summed accuracies still counts as stalled.
                            stalled = true & (distance <= (double) (location2.getAccuracy() + location3.getAccuracy()));
                            size2++;
                        }
                        size1++;
                    }
                }
                // A stalled device keeps the starting delay chosen from the charging check.
                if (stalled) {
                    log = log + "Stalled!";
                } else {
                    LocationHistoryStore cache2 = (LocationHistoryStore) matchConfig.cache;
                    boolean locationsEnough = true;
                    // With fewer than minRetained locations the delay is forced down to
                    // maxResults.
                    if (cache2.getEntryCount() < (long) cache2.minRetained) {
                        locationsEnough = false;
                    }
                    if (locationsEnough) {
                        LocationHistoryStore cache3 = (LocationHistoryStore) matchConfig.cache;
                        Location previousLoc = null;
                        // Distances and absolute time gaps are summed between consecutive entries
                        // in list order.
                        List<Location> locations2 = cache3.getRecentLocations(cache3.minRetained);
                        double totalDistance = 0;
                        long totalTime = 0;
                        // Determine average meters/second
                        for (Location location4 : locations2) {
                            if (previousLoc != null) {
                                double distance = zzgn.distance(previousLoc.getLatitude(), previousLoc.getLongitude(), location4.getLatitude(), location4.getLongitude());
                                long timeDiff = Math.abs(location4.getTime() - previousLoc.getTime());
                                totalDistance += distance;
                                totalTime += timeDiff;
                            }
                            previousLoc = location4;
                        }
                        // Example: 300 m over 600000 ms gives 300 / 600 = 0.5 m/s. A zero total
                        // time gives 0, which the floor below raises to 0.5.
                        double speed = totalTime > 0 ? totalDistance / (((double)totalTime) / 1000.0d) : 0.0d;
                        // The 0.5 floor keeps the later division by speed finite.
                        speed = Math.max(speed, 0.5);
                        log = log + "Speed " + speed + "; ";
                        
                        // If speed is low enough, we try to use distance/speed to deduce when we can get close enough to trigger a geofence.
                        if (speed < matchConfig.speedMetersPerSecond && location.accuracy <= (double)matchConfig.nearDistance && !clientAvailable) {
                            // Example: dist 1000, speed 2 and accuracyFactor 4 give 1000 / 2 / 4 =
                            // 125 seconds before clamping.
                            nextLocationDelay = dist / speed / matchConfig.accuracyFactor;
                        }
                    } else {
                        log = log + "Not enough locations!";
                        nextLocationDelay = matchConfig.maxResults;
                    }
                }
            }
        }
        
        if (!trigger.isEmpty()) {
            LocationWithAccuracy location5 = trigger.get();
            
            // Matches for the current location, given the ids of geofences already entered or
            // dwelling.
            List<PlotMatch> matches = matchConfig.tracker.getGeofenceNotifications(location5, 
                    ((PlotSettingsReader) matchConfig.regionStore).getEnteredAndDwellingIds(EventKind.GEOFENCE),
                    zzgn.queryToken(matchConfig.context, callback));
            
            // Smallest remaining cooldown across the matches; zero when nothing matches.
            double minDelay = 1.5768E8d;
            if (!matches.isEmpty()) {
                for (PlotMatch beaconMatch : matches) {
                    List<Cooldown> cooldowns = beaconMatch.cooldownGroups;
                    // A match with no cooldown groups, or no stored timestamps, contributes 0,
                    // which pulls minDelay down to 0.
                    double delay2 = 0.0;
                    if (cooldowns != null) {
                        for (Cooldown cooldowngroup : cooldowns) {
                            CooldownStore cache4 = (CooldownStore) matchConfig.beaconClient;
                            Result<Long> matchTs = cache4.getLastMatchTimestamp(cooldowngroup.groupName);
                            if (!matchTs.isEmpty()) {
                                long matchTimestamp = matchTs.get();
                                Calendar calendar2 = matchConfig.database.utcCalendar();
                                // Example: a last match 600 s ago with cooldownSeconds 3600 gives
                                // -600 + 3600 = 3000 seconds left to wait.
                                double delay = (matchTimestamp - calendar2.getTimeInMillis()) / 1000.0d;
                                // Within one match the longest remaining cooldown is kept; across
                                // matches the shortest is kept.
                                delay2 = Math.max(delay2, delay + cooldowngroup.cooldownSeconds);
                            }
                        }
                    }
                    minDelay = Math.min(minDelay, delay2);
                }
            } else {
                minDelay = 0.0;
            }
            
            // Cooldowns can only lengthen the delay, never shorten it.
            nextLocationDelay = Math.max(minDelay, nextLocationDelay);
        }
        // Example: with maxResults 60 and timeoutSeconds 900, a delay of 20 becomes 60 and a delay
        // of 3000 becomes 900.
        nextLocationDelay = Math.max(matchConfig.maxResults, nextLocationDelay);
        nextLocationDelay = Math.min(matchConfig.timeoutSeconds, nextLocationDelay);
        scheduleNextLocation(nextLocationDelay);
    }

    @Override
    public final void onSuccess(ActionHandler handler) {
        this.actionHandler = handler;
    }

    public final void scheduleNextLocation(double delay) {
        // Rounded to whole seconds, e.g. 124.6 becomes 125.
        long secs = Math.round(delay);
        zzgn.logSdk(this.context, Absent.instance, "LocationSchedulerService", "Next location will be requested in %d seconds.", Long.valueOf(secs));
        Intent intent = new Intent("com.calravik.scheduled-location-update", null, this.context, PlotBroadcastHandler.class);
        PendingIntent pendingIntent = this.pendingIntentFactory.createBroadcast(0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Any alarm armed earlier with this PendingIntent is cancelled before the new one is set.
        deviceAlarmScheduler.alarmManager.cancel(pendingIntent);
        deviceAlarmScheduler.scheduleOnce(secs, pendingIntent);
    }

    @Override
    public final void onFailure(Callback callback) {
        // Without a location, the scheduler waits the longest allowed delay.
        scheduleNextLocation(((MatchConfig) this.marker).timeoutSeconds);
    }

    @Override
    public final Collection<String> getActions() {
        return Collections.singleton("com.calravik.scheduled-location-update");
    }

    @Override
    public final void route(Intent intent, Callback callback) {
        if ("com.calravik.scheduled-location-update".equals(intent.getAction())) {
            // The context exists only for this broadcast and is expired once onGeofenceMonitored
            // returns.
            Result<ExecutionContext> trigger = ((CallbackDispatcher) this.lifecycleCallbacks).createContext(TriggerReason.TRIGGER_JOB, Plot.class);
            ActionHandler locationMatchService = this.actionHandler;
            Collections.emptySet();
            ((GeofenceMatchService) (Object) locationMatchService).onGeofenceMonitored(callback, trigger);
            ((CallbackDispatcher) this.lifecycleCallbacks).expireContexts(trigger);
        }
    }

}
