package app.plot.sdk.bridge.internal.task;

import app.matching.PlotTask;

/**
 * One unit of SDK work started from outside (a broadcast, a worker), queued on the SDK's task
 * thread; the description names it in logs.
 */
public interface EntryPoint extends PlotTask {
    /**
     * Used to name the task in log lines.
     */
    String getDescription();
}
