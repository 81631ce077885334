package app.component;

/**
 * A component of the activity that the activity graph builds and registers.
 */
public interface ComponentCallback {
}
