/*
 * Runs once per batch, after the delay that BeaconMonitor.route posts. It reports the accumulated
 * entered and exited beacons, together with the batch's Callback, to the monitor's
 * BeaconEventListener and then empties both sets. Its finally block decrements the callback's
 * count and clears completion, so the next routed intent starts a new batch.
 */
package app.awareness.trigger;

import com.google.android.gms.tagmanager.zzgn;

import app.broadcast.Callback;
import app.events.BeaconEventListener;
import app.matching.PlotTask;
import app.beacon.model.BeaconId;
import app.util.WakeLockManager;

import java.util.ArrayList;
import java.util.Collection;

public final class FlushTask implements PlotTask {
    public final BeaconMonitor monitor;

    public FlushTask(BeaconMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        BeaconMonitor beaconMonitor = this.monitor;
        try {
            // Log arguments; not used further.
            Object[] enteredArgs = new Object[]{zzgn.logText((Collection) beaconMonitor.enteredBeacons)};
            // A beacon that was both found and lost in the batch is reported only as entered:
            // entered {A,B} and exited {B,C} leave exited as {C}.
            beaconMonitor.exitedBeacons.removeAll(beaconMonitor.enteredBeacons);
            Object[] exitedArgs = new Object[]{zzgn.logText((Collection) beaconMonitor.exitedBeacons)};
            BeaconEventListener callback = beaconMonitor.callback;
            // The lists are snapshots, so clearing the sets afterwards does not change what the
            // listener received.
            ArrayList<BeaconId> list = new ArrayList<>(beaconMonitor.enteredBeacons);
            ArrayList<BeaconId> list2 = new ArrayList<>(beaconMonitor.exitedBeacons);
            final Callback completion = beaconMonitor.completion;
            callback.handleBeaconTriggers(list, list2, completion);
            beaconMonitor.enteredBeacons.clear();
            beaconMonitor.exitedBeacons.clear();
        } finally {
            ((WakeLockManager.ServiceCallbackSink) beaconMonitor.completion).decrement("BeaconMonitoringService");
            // This runs, together with the decrement above, even if handleBeaconTriggers throws.
            // In that case the sets are not cleared and their contents carry into the next batch.
            beaconMonitor.completion = null;
        }
    }
}
