/*
 * Declares a single completion hook; NOOP does nothing when called.
 */
package app.plot.geofence;

public interface CompletionCallback {
    void complete();

    CompletionCallback NOOP = new CompletionCallback() {
        @Override
        public void complete() {
            // No op
        }
    };
}
