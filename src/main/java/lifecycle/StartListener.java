/*
 * Callback invoked once for each start the lifecycle registry dispatches.
 */
package lifecycle;

public interface StartListener {
    void onStart();
}
