/*
 * Runnable that passes its stored ListenableFuture to a ResultCallback when run, whether or not
 * the future has completed.
 */
package app.awareness.trigger;

import com.google.common.util.concurrent.ListenableFuture;
import app.util.ResultCallback;

public final class TaskResultRunnable implements Runnable {
    public final ResultCallback callback;
    public final ListenableFuture result;

    public TaskResultRunnable(GoogleThreadRunner outer, ResultCallback callback, ListenableFuture result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        callback.accept(result);
    }
}
