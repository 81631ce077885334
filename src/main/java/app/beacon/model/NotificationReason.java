/*
 * Enumerates why a notification was or was not delivered; each constant holds a user-facing
 * message. Two of the messages carry a %s slot, which formatMessage fills with a formatted date.
 * getMessage swaps the four geofence enter/exit reasons for their beacon wording when the region
 * is a beacon. Callers can thus record one geofence reason and still show text that fits the
 * region kind.
 */
package app.beacon.model;

import com.google.android.gms.tagmanager.zzgn;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum NotificationReason
{
    ENTER_NOT_IN_GEOFENCE("Geofence not entered."),
    EXIT_NOT_IN_GEOFENCE("Did not enter geofence so could not exit."),
    EXIT_STILL_IN_GEOFENCE("Still in geofence, not exited yet."),
    ENTER_STILL_IN_GEOFENCE("Notification already received, leave geofence before you can receive it again."),

    ENTER_NOT_IN_BEACON("Beacon not detected."),
    EXIT_NOT_IN_BEACON("Beacon not detected, so could not exit."),
    EXIT_STILL_IN_BEACON("Still in beacon range, not exited yet."),
    ENTER_STILL_IN_BEACON("Notification already received, leave beacon range before you can receive it again."),

    IN_COOLDOWN_PERIOD("In cooldown period - Cooldown period ends at %s."),
    INACCURATE_LOCATION("Notification blocked because the current location accuracy of your device is too low in comparison with the Geofence size. Please check if your wifi is enabled."),
    DWELL_SCHEDULED("Dwell notification scheduled for %s."),
    NO_NOTIFICATION_PERMISSIONS("App has not been granted permission to send notifications - please adjust in Android settings."),
    REJECTED_NOTIFICATION_FILTER("Rejected by Notification filter."),
    SEGMENTATION_FILTERED("Device not in right segment."),
    OUTSIDE_OPENING_HOURS("Notification outside Opening hours/timespans."),
    BEFORE_START_DATE("Before start date."),
    AFTER_END_DATE("After end date."),

    NO_LOCATION_PERMISSION("App has not been granted permission to retrieve the location of the device - please adjust in Android settings."),
    NO_LOCATION_DETERMINED("Failed to obtain your current location. To make sure that it is possible to receive a location enable WIFI, enable location services and ensure an internet connection is available."),
    NOTIFICATIONS_NOT_LOADED_YET("No locations loaded yet. It might take a couple of hours before new campaigns are loaded on all devices."),
    PUBLIC_TOKEN_NOT_SET("No Public Token set. Ensure the plotconfig.json file is set up correctly."),
    DEBUG_MODE_OFF("This functionality requires debug mode on. Go to plotconfig.json and set \"debug\": true.");

    /**
     * The field is public and not final, so assigning it changes the text for every user of that
     * constant.
     */
    public String message;
    public SimpleDateFormat dateFormat = zzgn.dateFormat("HH:mm:ss MMM d yyyy");

    NotificationReason(String message)
    {
        this.message = message;
    }

    public String formatMessage(Date date)
    {
        // Only IN_COOLDOWN_PERIOD and DWELL_SCHEDULED contain %s. For every other constant the
        // message has no format specifier, so String.format ignores the date argument and returns
        // the text unchanged.
        return String.format(message, dateFormat.format(date));
    }

    public String getMessage(EventKind eventKind)
    {
        // Only a BEACON kind remaps. GEOFENCE, EXTERNAL and null keep the stored message, and so
        // does any reason outside the four geofence enter/exit ones.
        if (EventKind.BEACON.equals(eventKind)) {
            if (equals(ENTER_NOT_IN_GEOFENCE)) {
                return ENTER_NOT_IN_BEACON.message;
            }
            else if (equals(EXIT_NOT_IN_GEOFENCE)) {
                return EXIT_NOT_IN_BEACON.message;
            }
            else if (equals(EXIT_STILL_IN_GEOFENCE)) {
                return EXIT_STILL_IN_BEACON.message;
            }
            else if (equals(ENTER_STILL_IN_GEOFENCE)) {
                return ENTER_STILL_IN_BEACON.message;
            }
        }

        return message;
    }
}
