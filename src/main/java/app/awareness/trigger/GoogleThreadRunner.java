/*
 * Runs Google Play services API calls and returns their Task results to callbacks. runApiTask
 * first checks that the API is available, then applies the supplied function; an availability
 * failure or a thrown exception becomes a failed Task, and every path ends in deliverResult. When
 * synchronous is set, deliverResult blocks until the Task finishes and calls back on the current
 * thread. Otherwise it waits for completion and enqueues the callback as a named job on the
 * SdkTaskQueue, used as a DelayedExecutor.
 */
package app.awareness.trigger;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

import app.broadcast.SdkTaskQueue;
import app.matching.DelayedExecutor;
import app.matching.NamedListener;
import app.util.Function;
import app.util.ResultCallback;

public final class GoogleThreadRunner {
    public final Context context;
    /**
     * Read on each deliverResult call, so changing it affects later deliveries only.
     */
    public boolean synchronous;
    public final SdkTaskQueue taskRunner;

    public GoogleThreadRunner(Context context, SdkTaskQueue taskRunner) {
        this.synchronous = false;
        // Only taskRunner is null-checked; context is stored as given.
        if (taskRunner == null) {
            throw new NullPointerException();
        }

        this.context = context;
        this.taskRunner = taskRunner;
    }

    public final <A extends GoogleApi<?>, T> void runApiTask(final A api, final Function<A, Task<T>> apiCall, final ResultCallback<Task<T>> callback) {
        GoogleApiAvailability.getInstance().checkApiAvailability(api).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> result) {
                Task<T> nextTask;
                try {
                    if (result.isSuccessful()) {
                        nextTask = (Task) apiCall.apply(api);
                    } else {
                        Exception failure = result.getException();
                        // A failed availability check without an exception still yields a failed
                        // Task with an IllegalStateException, so the callback always receives a
                        // completed Task.
                        nextTask = failure != null ? Tasks.forException(failure) : Tasks.forException(new IllegalStateException("Unexpected failure"));
                    }
                } catch (Exception e) {
                    // Exceptions thrown by apiCall are turned into a failed Task, so the callback
                    // is still invoked.
                    zzgn.logSdk(GoogleThreadRunner.this.context, "GoogleThreadRunner", "Failed to run API task", e);
                    nextTask = Tasks.forException(e);
                }
                GoogleThreadRunner.this.deliverResult(nextTask, callback);
            }
        });
    }

    public final <T> void deliverResult(final Task<T> result, final ResultCallback<Task<T>> callback) {
        if (callback == null) {
            throw new NullPointerException();
        }

        if (synchronous) {
            try {
                // Tasks.await throws ExecutionException when the Task failed, so in synchronous
                // mode a failed Task raises a RuntimeException and the callback is not called.
                Tasks.await(result);
                callback.accept(result);
                return;
            } catch (ExecutionException e1) {
                ExecutionException e = e1;
                throw new RuntimeException("Failed to wait for task result", e);
            } catch (InterruptedException e2) {
                InterruptedException e = e2;
                // Restores the interrupt flag that catching InterruptedException cleared, before
                // rethrowing.
                Thread.currentThread().interrupt();
                throw new RuntimeException("Failed to wait for task result", e);
            }
        } else {
            // The callback never runs on the completion thread; it is always queued on taskRunner.
            result.addOnCompleteListener(new OnCompleteListener<T>() {
                @Override
                public void onComplete(final Task<T> localTask) {
                    ((DelayedExecutor) taskRunner).enqueue(new NamedListener() {
                        @Override
                        public void run() {
                            callback.accept(localTask);
                        }

                        @Override
                        public String getName() {
                            // Gives the queued job a readable name,
                            // "GoogleDatabaseThreadRunnerAdapter:" followed by the callback's
                            // class name.
                            String callbackName = callback.getClass().getName();
                            return "GoogleDatabaseThreadRunnerAdapter:" + callbackName;
                        }
                    });
                }
            });
        }
    }
}
