package app.permission.model;

/**
 * Outcome of a runtime permission request.
 */
public enum PermissionResult {
    /**
     * A permission without a grant entry in the answer ends as DENIED.
     */
    GRANTED, DENIED
}
