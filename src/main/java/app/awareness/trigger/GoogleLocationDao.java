/*
 * Obtains a device location for a MatchCallback. requestLocation returns Absent when fine location
 * is not granted, and returns a configured test location only when the debug flag is set.
 * Otherwise it builds a LocationRequest and makes two fused-provider calls through
 * GoogleThreadRunner: a last-known-location read and a live update subscription. Both feed one
 * LocationUpdateCallback, whose LocationRequestTimer gathers the candidates. The timer is also
 * given the callback's removeUpdatesTask, which unsubscribes that callback.
 */
package app.awareness.trigger;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.beacon.model.ExecutionContext;
import app.beacon.model.LocationWithAccuracy;
import app.broadcast.SdkTaskQueue;
import app.data.store.Settings;
import app.location3.LocationSelector;
import app.location3.MatchCallback;
import app.location3.RequestQueue;
import app.logging.LogFilter;
import app.matching.DelayedExecutor;
import app.matching.PlotTask;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.Function;
import app.util.NetworkMonitor;
import app.util.Result;
import app.util.ResultCallback;

public final class GoogleLocationDao implements RequestQueue {
    public SdkTaskQueue taskHandler;
    public GoogleThreadRunner threadRunner;
    public LocationSelector settings;
    public LogFilter settingsStore;
    public NetworkMonitor clock;
    public Context context;
    public final PerformanceTracer bridge;

    public GoogleLocationDao(SdkTaskQueue taskHandler, GoogleThreadRunner threadRunner, LocationSelector settings, NetworkMonitor clock, LogFilter settingsStore, Context context, PerformanceTracer bridge) {
        this.taskHandler = taskHandler;
        this.threadRunner = threadRunner;
        this.settings = settings;
        this.clock = clock;
        this.settingsStore = settingsStore;
        this.context = context;
        this.bridge = bridge;
    }

    @Override
    public final void requestLocation(MatchCallback callback, Result<ExecutionContext> executionContext) {
        // When true, the test location is ignored and a real location is requested.
        boolean increment;
        if (!((ConnectivityCheck) clock).hasFineLocation()) {
            callback.onLocationReady((Result)Absent.instance);
            return;
        }

        Result<LocationWithAccuracy> testLocation = ((Settings) settingsStore).getTestLocation();
        // With no test location set, the code goes straight to the real request.
        if (!testLocation.isEmpty()) {
            Result<Boolean> debugEnabled = ((Settings) settingsStore).getDebugEnabled();

            // A missing debug setting counts as false. Example: test location present and debug
            // true gives increment false, so the test location is returned; debug false or absent
            // logs the message and continues.
            if (!debugEnabled.isEmpty()) {
                Boolean debugFlag = (Boolean)debugEnabled.get();
                increment = !debugFlag.booleanValue();
            } else {
                increment = !false;
            }

            if (increment) {
                zzgn.logSdk(this.context, "GoogleLocationDao", "Ignoring test location. Debug flag not set in plotconfig.json.",
                                    (Object[])new Object[0]);
            } else {
                callback.onLocationReady(testLocation);
                return;
            }
        }

        // A fastest interval of 0 and an interval of 100 ms ask for updates as often as the
        // provider can deliver them.
        LocationRequest request = new LocationRequest();
        request.setFastestInterval(0L);
        request.setInterval(100L);

        int priority;
        // A missing emulator setting defaults to false.
        if ((Boolean)((Settings) settingsStore).getEmulatorTesting().orElse(false)) {
            // 100 is the Play services high-accuracy priority, which the log line below also
            // reports.
            priority = 100;
            zzgn.logSdk(this.context, executionContext, "GoogleLocationDao", "Running on emulator so using high accuracy location",
                                new Object[0]);

        } else {
            // 102 is the Play services balanced-power priority, used on real devices.
            priority = 102;
        }

        request.setPriority(priority);
        // Up to 2500 ms of delay lets the provider deliver updates in batches.
        request.setMaxWaitTime(2500L);
        final GoogleLocationDao.LocationUpdateCallback updateCallback = new GoogleLocationDao.LocationUpdateCallback(request, callback);
        // bridge.init here is matched by bridge.stop after each delivered batch of updates.
        this.bridge.init();
        // The two calls run independently, each with its own availability check, so either may
        // complete first and feed the same timer.
        this.threadRunner.runApiTask(LocationServices.getFusedLocationProviderClient(this.context), new LastLocationFunction(updateCallback), new LastLocationListener(updateCallback));
        this.threadRunner.runApiTask(LocationServices.getFusedLocationProviderClient(this.context), new RequestUpdatesFunction(updateCallback), new RequestUpdatesListener(updateCallback));
    }


    /**
     * Registered with the provider and also reached from LastLocationListener,
     * RequestUpdatesFunction and RequestUpdatesListener through its public fields.
     */
    public final class LocationUpdateCallback extends LocationCallback {
        // Enclosing DAO, reachable from the listener classes in their own files.
        public final GoogleLocationDao outer = GoogleLocationDao.this;
        public final LocationRequest request;
        public final MatchCallback.LocationRequestTimer updateRequester;

        public LocationUpdateCallback(LocationRequest request, MatchCallback callback) {
            super();
            // removeUpdatesTask is a field initializer, which Java runs after super() and before
            // this line, so the timer receives a non-null Runnable.
            this.updateRequester = new MatchCallback.LocationRequestTimer(settings, taskHandler, callback, removeUpdatesTask, 10000);
            this.request = request;
        }

        @Override
        public final void onLocationResult(final LocationResult result) {
            ((DelayedExecutor) taskHandler).enqueue(new PlotTask() {
                @Override
                public void run() {
                    // Updates delivered on the main looper are re-enqueued so the timer only sees
                    // them on the task queue.
                    updateRequester.onLocationsUpdated(result.getLocations());
                    bridge.stop();
                }
            });
        }

        public final Runnable removeUpdatesTask = new Runnable() {
            @Override
            public final void run() {
                threadRunner.runApiTask(LocationServices.getFusedLocationProviderClient(context), new Function<FusedLocationProviderClient, Task<Void>>() {
                    @Override
                    public Task<Void> apply(final FusedLocationProviderClient fusedLocationProviderClient) {
                        // Removal matches by callback identity, so it must pass the same instance
                        // that was registered in RequestUpdatesFunction.
                        return fusedLocationProviderClient.removeLocationUpdates(LocationUpdateCallback.this);
                    }
                }, new ResultCallback<Task<Void>>() {
                    @Override
                    public void accept(final Task<Void> task) {
                        // A successful removal needs no action; only failures are logged.
                        if (task.isSuccessful()) {
                            return;
                        }

                        final String failureMessage = zzgn.messageOf(task.getException());
                        zzgn.logSdk(context, "GoogleLocationDao",
                                "Failed to perform operation: %s",
                                (Object) failureMessage);
                    }
                });
            }
        };
    }
}
