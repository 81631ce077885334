// Stand-in for Google Play services' ActivityRecognitionClient (play-services-location): it keeps
// each transition request with its PendingIntent in REGISTERED; a run delivers transitions by
// sending that PendingIntent with an ActivityTransitionResult extra.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityRecognitionClient extends GoogleApi<Object> {
    public static final Map<PendingIntent, ActivityTransitionRequest> REGISTERED = new LinkedHashMap<>();

    public ActivityRecognitionClient(Context context) {
        super(context);
    }

    /**
     * No permission check, while the real call fails without the activity recognition permission.
     */
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            REGISTERED.put(pendingIntent, request);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            REGISTERED.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }
}
