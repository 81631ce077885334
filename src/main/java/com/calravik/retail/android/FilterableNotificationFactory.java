package com.calravik.retail.android;

import android.os.Parcelable;

import app.beacon.model.PlotMatch;
import app.util.Token;

/**
 * Builds the FilterableNotification of a match (FilterableNotification.FACTORY).
 */
public final class FilterableNotificationFactory implements Token {
    public final FilterableNotification create(PlotMatch match, String matchId, int smallIcon, int accentColor) {
        FilterableNotification notification = new FilterableNotification();
        GeotriggerFactory.fill(notification, match, matchId);
        notification.message = match.message;
        notification.notificationSmallIcon = smallIcon;
        notification.notificationAccentColor = accentColor;
        return notification;
    }

    /** The notification as carried by its click intent: without the app's Android notification. */
    public final Parcelable withoutAndroidNotification(FilterableNotification notification) {
        // A parcel round trip copies every field, so clearing the copy's notification leaves the
        // given one unchanged.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            notification.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            FilterableNotification copy = new FilterableNotification(parcel);
            copy.notification = null;
            return copy;
        } finally {
            // Recycled even when writing or reading throws.
            parcel.recycle();
        }
    }

    /** True for a notification that no match of the SDK produced (it has no match id). */
    public final boolean isNotFromMatch(FilterableNotification notification) {
        // fill sets the match id from its argument, so a null argument there also makes this true.
        return notification.getMatchId() == null;
    }
}
