// Stand-in for Google Play services' FenceClient (play-services-awareness): it keeps each fence
// with its PendingIntent under its key in REGISTERED; a run fires a fence by sending that
// PendingIntent with a FenceState extra.
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class FenceClient extends GoogleApi<Object> {
    public static final Map<String, FenceUpdateRequest.Registration> REGISTERED = new LinkedHashMap<>();

    public FenceClient(Context context) {
        super(context);
    }

    public Task<Void> updateFences(FenceUpdateRequest request) {
        synchronized (REGISTERED) {
            for (String key : request.removed) {
                REGISTERED.remove(key);
            }
            REGISTERED.putAll(request.added);
        }
        return Tasks.forResult(null);
    }
}
