package app.permission.callback;

import app.permission.model.PermissionResult;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface PermissionCallback {
    /**
     * Called once for each permission in the answer, with DENIED when no grant result came for it.
     */
    void onPermissionResult(String permission, PermissionResult result);
}
