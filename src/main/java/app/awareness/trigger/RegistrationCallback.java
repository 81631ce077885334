package app.awareness.trigger;

import androidx.annotation.NonNull;

import com.google.android.gms.tagmanager.zzgn;
import com.google.android.gms.tasks.Task;

import app.broadcast.Callback;
import app.awareness.util.Result;
import app.awareness.util.ResultCallback;
import app.awareness.util.ServiceCallbacks.ServiceCallbackSink;

/**
 * Completion handler for a transition registration; it logs the outcome and releases the hold
 * taken before dispatch.
 */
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
    public final void onResult(@NonNull Object taskObject) {
        Task task = (Task)taskObject;
        ((ServiceCallbackSink) this.sink).release("BasicActivityDetectionService");
        if (task.e()) {
            zzgn.a(this.handler.context, this.result, "BasicActivityDetectionService", "Successfully registered for transition updates");
        } else {
            zzgn.a(this.handler.context, this.result, "BasicActivityDetectionService",
                    "Failed registering for transition updates with reason: %s",
                    task.a() != null ? task.a().getMessage() : "Unknown");
        }
    }
}
