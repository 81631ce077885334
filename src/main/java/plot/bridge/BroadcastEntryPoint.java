/*
 * Runs one queued task that routes a broadcast intent to the handler registered for its action,
 * then releases the hold named by key on the releaser callback. The same releaser is both handed
 * to the router and decremented here.
 */
package plot.bridge;

import android.content.Intent;

import app.broadcast.Callback;
import app.broadcast.IntentRouter;
import app.plot.sdk.bridge.internal.task.EntryPoint;
import app.util.Result;

public final class BroadcastEntryPoint implements EntryPoint {
    public final PlotComponents handlers;
    public final Intent intent;
    public final String key;
    public final Callback releaser;

    public BroadcastEntryPoint(String key, Intent intent, PlotComponents handlers, Callback releaser) {
        this.key = key;
        this.intent = intent;
        this.handlers = handlers;
        this.releaser = releaser;
    }

    @Override
    public final void run() {
        try {
            Intent intent = this.intent;
            Callback callback = this.releaser;
            Result lookupHandler = this.handlers.lookupHandler(intent.getAction());
            // With no handler for the action, the intent is dropped without routing.
            if (lookupHandler.isEmpty()) {
            } else {
                ((IntentRouter) lookupHandler.get()).route(intent, callback);
            }
        } finally {
            // Sits in finally, so the key is decremented once per run even when no handler exists
            // or routing throws.
            this.releaser.decrement(this.key);
        }
    }

    @Override
    public final String getDescription() {
        return "BroadcastHandlerEntryPoint: " + this.intent.getAction();
    }
}
