package plot.bridge;

import app.plot.sdk.bridge.internal.CoreListener;
import app.broadcast.IntentRouter;
import app.plot.sdk.bridge.internal.task.TaskExecutor;
import app.plot.sdk.bridge.internal.task.TaskRunner;
import app.plot.sdk.bridge.internal.util.Result;

/**
 * Supplies the executor, core listener and task runner, and maps an intent action to its router;
 * an unknown action yields an empty Result.
 */
public abstract class PlotComponents {
    public abstract TaskExecutor getExecutor();

    public abstract CoreListener getCore();

    public abstract TaskRunner getTaskRunner();

    public abstract Result<IntentRouter> lookupHandler(String action);
}
