/*
 * Callback invoked once for each destroy the lifecycle registry dispatches.
 */
package lifecycle;

public interface DestroyListener {
    void onDestroy();
}
