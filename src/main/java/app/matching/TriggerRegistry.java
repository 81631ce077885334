/*
 * Declares no methods; BeaconMonitor casts its instance to EventTrigger.
 */
package app.matching;

public interface TriggerRegistry {
}
