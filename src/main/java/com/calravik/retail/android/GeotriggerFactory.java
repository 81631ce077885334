/*
 * Turns a match into a Geotrigger. Its static fill step also builds the shared part of a
 * FilterableNotification.
 */
package com.calravik.retail.android;

import app.beacon.model.PlotMatch;
import app.util.Handle;

/**
 * Builds the Geotrigger of a match (Geotrigger.FACTORY).
 */
public final class GeotriggerFactory implements Handle {
    public final Geotrigger create(PlotMatch match, String matchId) {
        Geotrigger geotrigger = new Geotrigger();
        fill(geotrigger, match, matchId);
        // The match's message becomes the geotrigger's name.
        geotrigger.name = match.message;
        return geotrigger;
    }

    /** True for a geotrigger that no match of the SDK produced (it has no match id). */
    public final boolean isNotFromMatch(Geotrigger geotrigger) {
        return geotrigger.getMatchId() == null;
    }

    public static void fill(BaseTrigger trigger, PlotMatch match, String matchId) {
        trigger.id = match.getId();
        trigger.matchId = matchId;
        trigger.internalId = match.priority;
        trigger.campaignId = match.campaignId;
        trigger.regionId = match.regionId.orElse("");
        trigger.regionType = match.getRegionType().label;
        trigger.data = match.data;
        // The flags are tested in order, so the first true one wins: a match with both the
        // app-link and geotrigger flags set gets "applink".
        trigger.handlerType = match.landingPageNotification ? "landingPage"
                : match.appLinkNotification ? "applink" : match.geotrigger ? "geotrigger" : "default";
        // Dwelling wins over exit: dwellingMinutes 5 with triggerOnExit set still gives
        // "dwelling"; with 0 minutes the result is "exit" or "enter".
        trigger.trigger = match.dwellingMinutes > 0 ? "dwelling" : match.triggerOnExit ? "exit" : "enter";
        trigger.dwellingMinutes = match.dwellingMinutes;
        // Without a location, the NaN defaults stay in place.
        if (match.location.isPresent()) {
            trigger.geofenceLatitude = match.location.get().latitude;
            trigger.geofenceLongitude = match.location.get().longitude;
        }
        trigger.matchRange = match.matchRange.orElse(-1);
        trigger.triggerProperties.putAll(match.triggerProperties);
        trigger.matchPayload.putAll(match.attributes);
    }
}
