/*
 * Receives the Task from the transition registration started in ActivityTransitionHandler.stopTask
 * and lowers the BasicActivityDetectionService counter raised there. It then reports success, or
 * the failure reason, through zzgn.logSdk with the handler's context and the caller's trace.
 */
package app.awareness.trigger;

import androidx.annotation.NonNull;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.broadcast.Callback;
import app.util.Result;
import app.util.ResultCallback;
import app.util.WakeLockManager.ServiceCallbackSink;

public final class RegistrationCallback implements ResultCallback {

    public final ActivityTransitionHandler handler;

    @NonNull
    public final Callback sink;

    @NonNull
    public final Result result;

    public RegistrationCallback(ActivityTransitionHandler handler, Callback sink, Result result) {
        this.handler = handler;
        this.sink = sink;
        this.result = result;
    }

    @Override
    public final void accept(@NonNull Object taskObject) {
        Task task = (Task)taskObject;
        ((ServiceCallbackSink) this.sink).decrement("BasicActivityDetectionService");
        if (task.isSuccessful()) {
            zzgn.logSdk(this.handler.context, this.result, "BasicActivityDetectionService", "Successfully registered for transition updates");
        } else {
            // A failed task that carries no exception is reported as Unknown.
            zzgn.logSdk(this.handler.context, this.result, "BasicActivityDetectionService",
                    "Failed registering for transition updates with reason: %s",
                    task.getException() != null ? task.getException().getMessage() : "Unknown");
        }
    }
}
