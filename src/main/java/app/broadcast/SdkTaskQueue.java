package app.broadcast;

/**
 * The SDK's task queue as its users hold it; app.matching.DelayedExecutor is the one implementation
 * and callers cast to it for enqueue, postDelayed, post and cancel.
 */
public interface SdkTaskQueue {
}
