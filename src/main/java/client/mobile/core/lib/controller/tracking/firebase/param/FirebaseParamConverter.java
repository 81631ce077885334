package client.mobile.core.lib.controller.tracking.firebase.param;

import android.os.Bundle;
import android.text.TextUtils;

import com.telbero.android.app.SGAbstractApplication;

import java.util.Map;

/**
 * Converts tracking parameters for Firebase, and tells whether Firebase can be used: it can when
 * the app has a non-empty google_app_id resource.
 */
public class FirebaseParamConverter {

    /** The id of the google_app_id string; set by the application before it starts. */
    public static int googleAppIdResId;

    public static boolean isFirebaseAvailable() {
        // Zero means the id was never set. Without the application there is no resource to read.
        if (googleAppIdResId == 0 || SGAbstractApplication.instance == null) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(SGAbstractApplication.instance.getString(googleAppIdResId));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Copies the text, number and flag values of the map into an event bundle; other values are
     * left out.
     */
    public Bundle toBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            // Null values match none of the types below and are skipped as well.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    bundle.putString(entry.getKey(), (String) value);
                } else if (value instanceof Number) {
                    // Every number becomes a double: 3 is sent as 3.0, and longs above 2^53 lose
                    // precision.
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    // Sent as a long, 1 for true and 0 for false.
                    bundle.putLong(entry.getKey(), (Boolean) value ? 1 : 0);
                }
            }
        }
        return bundle;
    }
}
