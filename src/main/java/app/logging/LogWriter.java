package app.logging;

import app.beacon.model.LocationWithAccuracy;

/**
 * Keeps the history of acquired locations.
 */
public interface LogWriter {
    void addLocation(LocationWithAccuracy location);
}
