/*
 * Answers permission questions for the calling process through
 * Context.checkCallingOrSelfPermission, choosing which permission to check by SDK level.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks location and activity recognition permissions.
 */
public final class ConnectivityCheck implements NetworkMonitor {
    public final Context context;

    public ConnectivityCheck(final Context context) {
        this.context = context;
    }

    public final boolean hasFineLocation() {
        return context
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true on devices below API 29 without checking anything, so background location
     * counts as granted there.
     */
    public final boolean hasBackgroundLocation() {
        // The background location permission only exists from API level 29 on
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasActivityRecognition() {
        // Below API 29 the Play services activity-recognition permission name is checked, because
        // the platform permission was only added in API 29.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                context.checkCallingOrSelfPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION") == PackageManager.PERMISSION_GRANTED :
                context.checkCallingOrSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }
}
