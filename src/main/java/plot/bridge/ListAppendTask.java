/*
 * Adds an EventLogger, built from the owner's eventStore, taskQueue and clock, to the owner's
 * composite logger each time the task runs.
 */
package plot.bridge;

import app.geo.sdk.core.SdkContainer;
import app.logging.CompositeLogger;
import app.data.store.EventLogger;
import app.matching.PlotTask;

import java.util.ArrayList;

public final class ListAppendTask implements PlotTask {
    public final SdkContainer owner;

    public ListAppendTask(SdkContainer owner) {
        this.owner = owner;
    }

    // Replaces the logger list with a copy that also holds a new event logger
    @Override
    public final void run() {
        CompositeLogger compositeLogger = this.owner.logger;
        EventLogger eventLogger = new EventLogger(this.owner.eventStore, this.owner.taskQueue, this.owner.getClock());
        // The old list object is left untouched, so code still holding it keeps its previous
        // contents; each run adds one more logger with no duplicate check.
        ArrayList arrayList = new ArrayList(compositeLogger.loggers);
        arrayList.add(eventLogger);
        compositeLogger.loggers = arrayList;
    }
}
