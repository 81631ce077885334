package app.awareness.trigger;

import app.async.AsyncResult;
import app.util.ResultCallback;

/**
 * Hands the stored result to the stored callback when run. Neither is null-checked.
 */
public final class TaskResultRunnable implements Runnable {
    public final ResultCallback callback;
    public final AsyncResult result;

    public TaskResultRunnable(GoogleThreadRunner outer, ResultCallback callback, AsyncResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        callback.accept(result);
    }
}
