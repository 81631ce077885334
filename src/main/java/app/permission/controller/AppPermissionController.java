/*
 * Keeps one pending callback per request code. requestPermission records the callback and asks the
 * activity for a single permission. The activity must forward its answer to
 * onRequestPermissionsResult, which takes the entry out and reports each returned permission as
 * GRANTED or DENIED. A code reused before its answer arrives replaces the earlier callback.
 */
package app.permission.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.permission.callback.PermissionCallback;
import app.permission.model.PermissionResult;

/**
 * Asks the activity for runtime permissions and hands the activity's answer, by request code, to
 * the callback that asked.
 */
public class AppPermissionController implements PermissionRequestHandler {

    public final Activity activity;
    public final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public AppPermissionController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermission(String permission, int requestCode, PermissionCallback callback) {
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
    }

    /**
     * Called by the activity with its permission results.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        // The entry is removed before reporting, so each callback gets one result set. A repeated
        // or unknown code finds null and is ignored.
        pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        for (int index = 0; index < permissions.length; index++) {
            // A missing grant entry counts as denied: two permissions with one result make the
            // second DENIED. An empty permissions array reports nothing but still drops the
            // callback.
            boolean granted = index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED;
            callback.onPermissionResult(permissions[index], granted ? PermissionResult.GRANTED : PermissionResult.DENIED);
        }
    }
}
