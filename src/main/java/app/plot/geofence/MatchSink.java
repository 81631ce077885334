/*
 * Declares an interface that has no methods or constants.
 */
package app.plot.geofence;

public interface MatchSink {
}
