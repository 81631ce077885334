/*
 * Copies the values of a FilterableNotification into public fields named after its getters, so the
 * page can receive them as JSON; the one conversion turns NaN coordinates into null.
 */
package app.plot;

import com.calravik.retail.android.FilterableNotification;

public class NotificationReader {
    public String data;
    public String id;
    public String handlerType;
    public String message;
    public int dwellingMinutes;
    /**
     * Boxed Double rather than double, so a missing coordinate can be held as null.
     */
    public Double geofenceLatitude;
    public Double geofenceLongitude;
    public String matchId;
    public int matchRange;
    public String regionType;
    public String trigger;

    /**
     * Keeps the notification's fields under the getters' names, for the page's JSON.
     */
    public NotificationReader(FilterableNotification notification) {
        // Values are stored as the getters return them, with no checks or defaults.
        this.data = notification.getData();
        this.id = notification.getId();
        this.handlerType = notification.getHandlerType();
        this.message = notification.getMessage();
        this.dwellingMinutes = notification.getDwellingMinutes();
        // A region without coordinates (NaN) leaves them out: JSON has no NaN.
        this.geofenceLatitude = Double.isNaN(notification.getGeofenceLatitude()) ? null : notification.getGeofenceLatitude();
        this.geofenceLongitude = Double.isNaN(notification.getGeofenceLongitude()) ? null : notification.getGeofenceLongitude();
        this.matchId = notification.getMatchId();
        this.matchRange = notification.getMatchRange();
        this.regionType = notification.getRegionType();
        this.trigger = notification.getTrigger();
    }
}
