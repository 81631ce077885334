package app.plot;

import com.calravik.retail.android.FilterableNotification;

public class NotificationReader {

    /**
     * Calls every getter and drops the results; nothing is kept by this object.
     */
    public NotificationReader(FilterableNotification notification) {
        notification.getData();
        notification.getId();
        notification.getHandlerType();
        notification.getMessage();
        notification.getDwellingMinutes();
        notification.getGeofenceLatitude();
        notification.getGeofenceLongitude();
        notification.getMatchId();
        notification.getMatchRange();
        notification.getRegionType();
        notification.getTrigger();
    }
}
