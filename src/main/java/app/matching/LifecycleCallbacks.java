package app.matching;

/**
 * Declares no methods. BeaconMonitor casts its instance to ContextTracker.
 */
public interface LifecycleCallbacks {
}
