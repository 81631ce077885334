/*
 * Declares no methods; ExternalRegionMatcher only stores an instance.
 */
package app.matching;

public interface IntentActionHandler {
}
