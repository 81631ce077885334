/*
 * Declares the five lifecycle callbacks a listener gets for a Callback, three of which also carry
 * an optional ExecutionContext, and provides CompositeLockListener to fan them out. The composite
 * forwards each call to every listener in the collection's iteration order, passing the same
 * callback and event objects unchanged.
 */
package app.events;

import app.beacon.model.ExecutionContext;
import app.broadcast.Callback;
import app.util.Result;

import java.util.Collection;

public interface IntentHandler {
    void onAcquire(Callback callback);

    void onAcquireWithEvent(Callback callback, Result<ExecutionContext> event);

    void onRelease(Callback callback);

    void onPreview(Callback callback, Result<ExecutionContext> event);

    void onComplete(Callback callback, Result<ExecutionContext> event);

    /**
     * Forwards every event to all of the given listeners.
     */
    final class CompositeLockListener implements IntentHandler {
        public final Collection<IntentHandler> listeners;

        /**
         * A null collection is rejected here so the loops cannot fail on it later. The collection
         * is kept by reference, so adding or removing listeners afterwards changes who receives
         * events.
         */
        public CompositeLockListener(final Collection<IntentHandler> listeners) {
            if (listeners == null) {
                throw new NullPointerException();
            }
            this.listeners = listeners;
        }

        @Override
        public final void onAcquire(final Callback callback) {
            // Listeners are called one after another on the caller's thread. If one throws, the
            // exception propagates and the remaining listeners are not called.
            for (final IntentHandler listener : listeners) {
                listener.onAcquire(callback);
            }
        }

        @Override
        public final void onRelease(final Callback callback) {
            for (final IntentHandler listener : this.listeners) {
                listener.onRelease(callback);
            }
        }

        @Override
        public final void onPreview(final Callback flow, final Result<ExecutionContext> event) {
            for (final IntentHandler listener : this.listeners) {
                listener.onPreview(flow, event);
            }
        }

        @Override
        public final void onComplete(final Callback flow, final Result<ExecutionContext> event) {
            for (final IntentHandler listener : this.listeners) {
                listener.onComplete(flow, event);
            }
        }

        @Override
        public final void onAcquireWithEvent(final Callback callback, final Result<ExecutionContext> event) {
            for (final IntentHandler listener : this.listeners) {
                listener.onAcquireWithEvent(callback, event);
            }
        }
    }
}
