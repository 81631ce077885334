/*
 * Obtains a one-shot device location through the platform LocationManager and reports the app's
 * location permission level. requestLocation checks fine-location permission, builds a
 * LocationRequestTimer that holds the callback and a stop action, and seeds it with the last known
 * network and gps locations. If the timer's listener is still set after that, the inner
 * UpdateListener registers for network and passive updates. Each update is wrapped in a
 * LocationDeliveryTask and queued on the shared SdkTaskQueue, which later feeds the timer. The
 * stop action handed to the timer unregisters the listener. addStatusListener maps fine
 * permission, background permission and provider state onto a LocationPermission value.
 */
package app.alarm;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.broadcast.SdkTaskQueue;
import app.beacon.model.ExecutionContext;
import app.location3.LocationPermission;
import app.location3.LocationSelector;
import app.location3.MatchCallback;
import app.location3.PermissionStatusSource;
import app.location3.RequestQueue;
import app.matching.DelayedExecutor;
import plot.platform.device.Clock;
import app.util.Absent;
import app.util.ConnectivityCheck;
import app.util.NetworkMonitor;
import app.util.Result;
import app.util.ResultCallback;

import com.google.android.gms.tagmanager.zzgn;

import java.util.Arrays;
import java.util.List;

public final class FallbackLocationDao implements PermissionStatusSource, RequestQueue {

    public final Context context;
    /**
     * When true, requestLocation also queues a synthetic location and counts the request as
     * scheduled even if no provider could be registered.
     */
    public final boolean testMode;
    public final Clock clock;
    public final LocationSelector selector;
    public final LocationManager locationManager;
    /**
     * Task queue, cast to DelayedExecutor when enqueuing, through which every location delivery
     * reaches the timer.
     */
    public final SdkTaskQueue listener;
    public final NetworkMonitor networkMonitor;
    /**
     * Converted to milliseconds for the timer, e.g. 30 becomes 30000.
     */
    public final int timeoutSeconds;

    public FallbackLocationDao(LocationManager locationManager, Clock clock, Context context, LocationSelector selector, SdkTaskQueue listener, NetworkMonitor networkMonitor, boolean testMode, int timeoutSeconds) {
        this.locationManager = locationManager;
        this.clock = clock;
        this.context = context;
        this.selector = selector;
        this.listener = listener;
        this.networkMonitor = networkMonitor;
        this.testMode = testMode;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public final void requestLocation(MatchCallback callback, Result<ExecutionContext> trigger) {
        // The monitor must be a ConnectivityCheck, otherwise this cast throws ClassCastException.
        ConnectivityCheck check = (ConnectivityCheck)this.networkMonitor;

        // Without fine-location permission the callback receives Absent at once, and no timer or
        // listener is created.
        if(!check.hasFineLocation()) {
            zzgn.logSdk(context, trigger, "FallbackLocationDao", "No permission granted for using location services.", new Object[0]);
            callback.onLocationReady(Absent.instance);
        } else {
            // The byte argument is ignored; the listener's timer field is filled in only after the
            // cached locations have been offered.
            final UpdateListener updateListener = new UpdateListener((byte) 0);

            // Lets the timer stop updates through a plain Runnable, without holding a reference to
            // the listener type.
            Runnable stopUpdates = new Runnable() {
                @Override
                public final void run() {
                    UpdateListener.stopUpdates(updateListener);
                }
            };

            MatchCallback.LocationRequestTimer timer = new MatchCallback.LocationRequestTimer(this.selector, this.listener, callback, stopUpdates, timeoutSeconds * 1000);
            // Only enabled providers are listed, so a disabled provider leaves its slot below
            // null.
            List<String> allProviders = this.locationManager.getProviders(true);

            Location gps = null;
            Location network = null;

            if (allProviders.contains("gps")) {
                gps = this.locationManager.getLastKnownLocation("gps");
            }

            if (allProviders.contains("network")) {
                network = this.locationManager.getLastKnownLocation("network");
            }

            // The list holds network first and gps second, and either entry may be null. If this
            // call leaves timer.listener null, the block below is skipped and no live updates are
            // requested.
            timer.onLocationsUpdated(Arrays.asList(network, gps));
            if (timer.listener != null) {
                // The timer is attached before registration so that the first LocationDeliveryTask
                // finds it.
                updateListener.timer = timer;
                // Only counts as scheduled once all registration steps have completed without an exception.
                boolean updatesScheduled = false;

                try {
                    boolean updatesRequested = false;

                    if (updateListener.getOuter().locationManager.isProviderEnabled("network")) {
                        // A zero interval and zero minimum distance ask for every update the
                        // provider produces.
                        updateListener.getOuter().locationManager.requestLocationUpdates("network", 0L, 0.0F, updateListener);
                        updatesRequested = true;
                    }

                    // Registering either the network or the passive provider is enough to count as
                    // requested.
                    if (updateListener.getOuter().locationManager.isProviderEnabled("passive")) {
                        updateListener.getOuter().locationManager.requestLocationUpdates("passive", 0L, 0.0F, updateListener);
                        updatesRequested = true;
                    }

                    // The synthetic 200 m location travels the same queued delivery path as live
                    // updates.
                    if (updateListener.getOuter().testMode) {
                        Location location = new Location("test");
                        location.setAccuracy(200.0F);
                        // It is stamped with the current UTC time in milliseconds.
                        location.setTime(updateListener.getOuter().clock.utcCalendar().getTimeInMillis());
                        location.setLatitude(52.344032287597656D);
                        location.setLongitude(4.916769981384277D);

                        SdkTaskQueue executor = updateListener.getOuter().listener;
                        ((DelayedExecutor) executor).enqueue(new LocationDeliveryTask(updateListener, location));
                        updatesScheduled = true;
                    } else {
                        updatesScheduled = updatesRequested;
                    }
                } catch (Exception exception) {
                    ;
                }

                // Stays false when no provider was registered outside test mode, or when
                // registration threw. In that case the timer delivers its result immediately
                // instead of waiting for updates.
                if (updatesScheduled == false) {
                    timer.deliverResult();
                }
            }

        }
    }

    @Override
    public final void addStatusListener(ResultCallback<LocationPermission> statusListener) {
        // Starting at DISABLED means a missing permission and any exception both report DISABLED.
        LocationPermission permission = LocationPermission.DISABLED;

        try {
            ConnectivityCheck check = (ConnectivityCheck) this.networkMonitor;
            if (!check.hasFineLocation()) {
                permission = LocationPermission.DISABLED;
            } else {
                check = (ConnectivityCheck) this.networkMonitor;
                // Fine permission without background permission yields WHEN_IN_USE, whatever the
                // provider state.
                if(!check.hasBackgroundLocation()) {
                    permission = LocationPermission.WHEN_IN_USE;
                } else {
                    boolean NetworkProvider = false;

                    // ALWAYS also needs network or gps enabled, and passive is not checked. For
                    // example, both permissions with both providers off gives DISABLED.
                    if(locationManager.isProviderEnabled("network") || locationManager.isProviderEnabled("gps")) {
                        NetworkProvider = true;
                    }

                    if(!NetworkProvider) {
                        permission = LocationPermission.DISABLED;
                    } else {
                        permission = LocationPermission.ALWAYS;
                    }
                }
            }
        } catch (Exception e) {
            zzgn.logSdk(this.context, "FallbackLocationDao", "Failed to determine whether state is enabled", e);
            permission = LocationPermission.DISABLED;
        }

        // Called exactly once, even after an exception.
        statusListener.accept(permission);
    }

    /**
     * Bound to a single request. It forwards each location to the task queue rather than calling
     * the timer directly, and its status and provider callbacks do nothing.
     */
    public final class UpdateListener implements LocationListener {

        /**
         * Null until requestLocation attaches it; LocationDeliveryTask skips delivery while it is
         * null.
         */
        public MatchCallback.LocationRequestTimer timer;

        public UpdateListener(byte notused) {
        }

        @Override
        public final void onLocationChanged(Location location) {
            SdkTaskQueue executor = FallbackLocationDao.this.listener;
            ((DelayedExecutor) executor).enqueue(new LocationDeliveryTask(this, location));
        }

        @Override
        public final void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public final void onProviderEnabled(String s) {
        }

        @Override
        public final void onProviderDisabled(String s) {
        }

        /**
         * Static so the Runnable can call it with the captured listener. An unregister failure is
         * logged, not rethrown.
         */
        public static void stopUpdates(UpdateListener updateListener) {
            try {
                updateListener.getOuter().locationManager.removeUpdates(updateListener);
            } catch (Exception ex) {
                zzgn.logSdk(updateListener.getOuter().context, "FallbackLocationDao", "Failed to stop monitoring for locations", ex);
            }
        }

        /**
         * Gives the static method and delivery tasks access to the owning instance's manager,
         * context and queue.
         */
        FallbackLocationDao getOuter() {
            return FallbackLocationDao.this;
        }

    }

}
