/*
 * Callback invoked once for each stop the lifecycle registry dispatches.
 */
package lifecycle;

public interface StopListener {
    void onStop();
}
