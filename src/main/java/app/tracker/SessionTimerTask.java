package app.tracker;

import com.google.android.gms.tagmanager.zzgn;

import java.util.TimerTask;

/**
 * Ends the start-up phase of a dispatcher: from then on, events are no longer kept for trackers
 * registered later.
 */
public class SessionTimerTask extends TimerTask {

    public final EventDispatcher dispatcher;

    /**
     * Runs on the timer's own thread, not the caller's. Once it has run, later events are not kept
     * for trackers registered afterwards.
     */
    public SessionTimerTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        zzgn.logDebug(dispatcher.logTag, "stop buffering tracking events.", true);
        dispatcher.bufferEvents = false;
    }
}
