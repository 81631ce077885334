/*
 * Function given to runApiTask by ActivityTransitionHandler.stopTask. Applied to the
 * ActivityRecognitionClient, it requests the stored transitions and returns the resulting Task.
 */
package app.awareness.trigger;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransitionRequest;

import app.util.Function;

public final class TransitionRequestAction implements Function {

    public final ActivityTransitionHandler handler;

    @NonNull
    public final ActivityTransitionRequest request;

    public TransitionRequestAction(ActivityTransitionHandler handler, ActivityTransitionRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public final Object apply(Object client) {
        // getPendingIntent(handler) returns the handler's cached PendingIntent, so startTask's
        // removal later targets this same registration.
        return ((ActivityRecognitionClient) client).requestActivityTransitionUpdates(this.request, ActivityTransitionHandler.getPendingIntent(this.handler));
    }
}
