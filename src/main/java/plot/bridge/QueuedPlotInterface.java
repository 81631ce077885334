/*
 * Buffers PlotInterface commands until a delegate is installed and drain runs, then forwards them.
 * Each void command is captured as a PendingCall closure and passed to enqueue. enqueue appends it
 * to pendingCalls, or, once drain has emptied the queue and cleared ready, applies it straight to
 * delegate. Queries skip the queue and read delegate directly. delegate must be assigned before
 * drain, because queued calls go to whatever the field holds at that moment.
 */
package plot.bridge;

import android.location.Location;

import app.util.Result;

import com.calravik.retail.android.BaseTrigger;
import com.calravik.retail.android.RequestContextualPageCallback;
import com.calravik.retail.android.SentGeotrigger;
import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.TriggerType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

public final class QueuedPlotInterface implements PlotInterface {
    /**
     * Assigned from outside this class; every read here uses the field as it stands at call time.
     */
    public PlotInterface delegate = null;
    public LinkedList<PendingCall> pendingCalls = new LinkedList();
    /**
     * True means commands are still queued; drain sets it false, and nothing here sets it back.
     */
    public boolean ready = true;
    /**
     * Guards pendingCalls and ready only; delegate calls are made outside it.
     */
    public final Object lock = new Object();

    public interface PendingCall {
        void apply(PlotInterface plotInterface);
    }

    public final void start() {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.start();
            }
        });
    }

    public final void clearSentGeotriggers() {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.clearSentGeotriggers();
            }
        });
    }

    public final Result<Long> getLocationServicesRequestedDate() {
        PlotInterface current = this.delegate;
        if (current != null) {
            return current.getLocationServicesRequestedDate();
        }
        // Throws rather than returning Absent while delegate is null;
        // setLocationServicesRequestedDate does the same.
        throw new IllegalStateException("Initialization not complete");
    }

    public final boolean isLocationServicesEnabled() {
        PlotInterface current = this.delegate;
        // Returns false while delegate is null, the same answer as a disabled service.
        return current != null && current.isLocationServicesEnabled();
    }

    public final void sendDebugLog() {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.sendDebugLog();
            }
        });
    }

    public final Collection<BaseTrigger> getNearestNotifications() {
        PlotInterface current = this.delegate;
        // While delegate is null this returns an empty list, and the query is not queued for
        // later; the other two list getters behave the same.
        return current != null ? current.getNearestNotifications() : Collections.emptyList();
    }

    public final void clearSentNotifications() {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.clearSentNotifications();
            }
        });
    }

    public final Collection<SentGeotrigger> getSentGeotriggers() {
        PlotInterface current = this.delegate;
        return current != null ? current.getSentGeotriggers() : Collections.emptyList();
    }

    public final Collection<SentNotification> getSentNotifications() {
        PlotInterface current = this.delegate;
        return current != null ? current.getSentNotifications() : Collections.emptyList();
    }

    public final void stop() {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.stop();
            }
        });
    }

    public final void addSegmentationProperty(final String property, final String value) {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.addSegmentationProperty(property, value);
            }
        });
    }

    public final void setAdvertisingId(final String advertisingId, final boolean optOut) {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.setAdvertisingId(advertisingId, optOut);
            }
        });
    }

    public final void sendAttributionEvent(final String actionName, final String itemId) {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.sendAttributionEvent(actionName, itemId);
            }
        });
    }

    public final void setLocationServicesRequestedDate(final long timestamp) {
        PlotInterface current = this.delegate;
        if (current != null) {
            current.setLocationServicesRequestedDate(timestamp);
            return;
        }
        throw new IllegalStateException("Initialization not complete");
    }

    public final void configure(final String publicToken, final Result<Integer> smallIcon, final Result<Integer> accentColor, final String smallIconName, final String accentColorName, final String notificationChannelName, final Integer maxGeofencesMonitored, final boolean forceUpdate, final boolean startPlot, final Boolean emulatorTesting, final Result<Boolean> combinedMonitoring, final Result<Boolean> backgroundLocation) {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.configure(publicToken, smallIcon, accentColor, smallIconName, accentColorName, notificationChannelName, maxGeofencesMonitored, forceUpdate, startPlot, emulatorTesting, combinedMonitoring, backgroundLocation);
            }
        });
    }

    public final void sendTestLocation(final Location location) {
        // The Location reference is captured, not copied, so the delegate sees its state at drain
        // time, not at call time.
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.sendTestLocation(location);
            }
        });
    }

    public final void getContextualPage(final RequestContextualPageCallback requestContextualPageCallback) {
        // The callback can fire only after this queued call reaches the delegate, so nothing is
        // reported before drain.
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.getContextualPage(requestContextualPageCallback);
            }
        });
    }

    public final void sendExternalRegionTrigger(final Collection<Map<String, String>> regions, final TriggerType triggerType, final Map<String, String> data) {
        enqueue(new PendingCall() {
            public final void apply(PlotInterface plotInterface) {
                plotInterface.sendExternalRegionTrigger(regions, triggerType, data);
            }
        });
    }

    // Calls are queued until drain() has run; afterwards they go straight to the delegate
    public final void enqueue(PendingCall pendingCall) {
        // The choice is made under the lock, but the call runs after the lock is released, so a
        // slow delegate call does not block other threads that are queueing.
        boolean runNow = false;
        synchronized (this.lock) {
            if (this.ready) {
                this.pendingCalls.add(pendingCall);
            } else {
                runNow = true;
            }
        }
        if (runNow) {
            pendingCall.apply(this.delegate);
        }
    }

    public final void drain() {
        while (true) {
            PendingCall pendingCall = null;
            synchronized (this.lock) {
                // ready is cleared only when the queue is seen empty under the lock, so a call
                // enqueued while drain is replaying is appended and still run by this loop in FIFO
                // order. For example, with the queue [start, configure] and stop enqueued during
                // start, the loop runs configure and then stop before clearing ready.
                if (this.pendingCalls.isEmpty()) {
                    this.ready = false;
                } else {
                    pendingCall = this.pendingCalls.removeFirst();
                }
            }
            if (pendingCall != null) {
                // Applied outside the lock, so a delegate method that calls back into enqueue does
                // not deadlock; the call is appended and runs in a later iteration.
                pendingCall.apply(this.delegate);
            } else {
                return;
            }
        }
    }
}
