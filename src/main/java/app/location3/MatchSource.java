package app.location3;

/**
 * Declares no methods; it marks the type returned by getLocationStatus.
 */
public interface MatchSource {
}
