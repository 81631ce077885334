/*
 * Receives loaded evaluations and matches together with their location; isEnabled reports whether
 * the receiver is active.
 */
package app.matching;

import app.beacon.model.LocationWithAccuracy;
import app.beacon.model.NotificationEvaluation;
import app.beacon.model.PlotMatch;

import java.util.List;

public interface RequestToken {
    boolean isEnabled();

    void onLoaded(List<NotificationEvaluation> evaluations, List<PlotMatch> matches, LocationWithAccuracy location);
}
