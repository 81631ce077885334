/*
 * Declares no methods; BeaconMonitor casts its instance to BeaconMatcher.
 */
package app.matching;

public interface MatchingHandler {
}
