/*
 * Handles the outcome of a beacon registration Task. It clears the monitor's monitoring flag, logs
 * either the monitored beacons or the failure cause, and then decrements the shared lock under the
 * BeaconMonitoringService tag.
 */
package app.awareness.trigger;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import java.util.Collection;

import app.broadcast.Callback;
import app.util.Result;
import app.util.ResultCallback;
import app.util.WakeLockManager;

public final class BeaconMonitoringStartListener implements ResultCallback {

    public final BeaconMonitor beaconMonitor;
    public final Result callback;
    public final Collection beacons;
    public final Callback resourceLock;

    public BeaconMonitoringStartListener(BeaconMonitor outer, Result callback, Collection beacons, Callback resourceLock) {
        this.beaconMonitor = outer;
        this.callback = callback;
        this.beacons = beacons;
        this.resourceLock = resourceLock;
    }

    @Override
    public final void accept(final Object o) {
        final Task result = (Task) o;
        // The flag is cleared before the outcome is checked, so it is false after both success and
        // failure.
        beaconMonitor.monitoring = false;

        final String tag = "BeaconMonitoringService";
        final String failureFormat = "Failed to register beacons: %s";
        // The try/finally makes sure the decrement happens even if building or writing either log
        // message throws.
        try {
            if (result.isSuccessful()) {
                // zzgn.logText renders the beacon collection into the text, and the empty argument
                // array leaves nothing to substitute.
                final String message = "Monitoring for " + zzgn.logText(beacons) + " started";
                zzgn.logSdk(beaconMonitor.context, (Result)callback, tag, message, (Object[])new Object[0]);
            } else {
                final String failureMessage = zzgn.messageOf(result.getException());
                zzgn.logSdk(beaconMonitor.context, (Result)callback, tag, failureFormat, (Object) failureMessage);
            }
        }
        finally {
            ((WakeLockManager.ServiceCallbackSink) resourceLock).decrement(tag);
        }
    }
}
