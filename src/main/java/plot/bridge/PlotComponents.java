/*
 * Abstract accessors for components a host supplies. lookupHandler maps an intent action to an
 * optional IntentRouter, and BroadcastEntryPoint skips routing when that Result is empty.
 */
package plot.bridge;

import app.broadcast.IntentRouter;
import app.broadcast.SdkTaskQueue;
import app.matching.LifecycleCallbacks;
import app.matching.MatchRunner;
import app.util.Result;

public abstract class PlotComponents {
    public abstract LifecycleCallbacks getExecutor();

    public abstract SdkTaskQueue getCore();

    public abstract MatchRunner getTaskRunner();

    public abstract Result<IntentRouter> lookupHandler(String action);
}
