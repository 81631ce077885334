/*
 * Builds the heartbeat's key-value data once the location permission is known and hands the map to
 * the wrapped callback.
 */
package app.plot.geofence;

import app.location3.LocationPermission;
import app.util.Result;
import app.util.ResultCallback;

import java.util.HashMap;

public final class HeartbeatDataCallback implements ResultCallback<LocationPermission> {
    public final ResultCallback<HashMap<String, String>> callback;
    public final HeartbeatReporter outer;

    public HeartbeatDataCallback(HeartbeatReporter outer,
                                 ResultCallback<HashMap<String, String>> callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void accept(LocationPermission locationPermission) {
        HashMap<String, String> data = new HashMap<>();
        Result<Boolean> inAppNotificationOptIn = outer.notificationOptIn();
        // "undefined" stays when the opt-in check returned an empty Result; otherwise true maps to
        // "yes" and false to "no".
        String notificationOptIn = "undefined";
        if (!inAppNotificationOptIn.isEmpty()) {
            notificationOptIn = inAppNotificationOptIn.get() ? "yes" : "no";
        }
        data.put("notification_optin", notificationOptIn);
        data.put("location_optin", locationPermission.key);
        // -1 is sent when the bucket cannot be read.
        data.put("app_current_bucket", String.valueOf(outer.getStandbyBucket()));
        callback.accept(data);
    }
}
