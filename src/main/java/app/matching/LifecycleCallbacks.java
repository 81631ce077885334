package app.matching;

/**
 * Declares no methods. BeaconMonitor casts its instance to CallbackDispatcher.
 */
public interface LifecycleCallbacks {
}
