/*
 * Callback invoked once for each resume the lifecycle registry dispatches.
 */
package lifecycle;

public interface ResumeListener {
    void onResume();
}
