package app.permission.controller;

import app.permission.callback.PermissionCallback;

/**
 * Checks and requests runtime permissions; the answer goes to the callback.
 */
public interface PermissionRequestHandler {

    boolean hasPermission(String permission);

    /**
     * The answer may come later, after the user has responded.
     */
    void requestPermission(String permission, int requestCode, PermissionCallback callback);
}
