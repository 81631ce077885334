// Stand-in for Google Play services' GeofencingClient (play-services-location): it keeps the
// geofences and the PendingIntent each was registered with in REGISTERED; a run fires a transition
// by sending that PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient extends GoogleApi<Object> {
    public static final Map<PendingIntent, List<Geofence>> REGISTERED = new LinkedHashMap<>();

    public GeofencingClient(Context context) {
        super(context);
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            List<Geofence> fences = REGISTERED.get(pendingIntent);
            if (fences == null) {
                REGISTERED.put(pendingIntent, fences = new ArrayList<>());
            }
            // Equal request ids pile up here; Play services replaces a geofence whose id is added
            // again.
            fences.addAll(request.getGeofences());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            REGISTERED.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }
}
