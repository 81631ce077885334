/*
 * Adds a message, small icon, accent colour and an optional Android notification to the shared
 * trigger fields, and parcels them after the base fields. FilterableNotificationFactory creates
 * instances from a match; the app's filter then changes them through the setters before the batch
 * is sent on.
 */
package com.calravik.retail.android;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification the SDK is about to show. The app's notification filter receives these and may
 * drop them, change the message or data, or set its own Android notification.
 */
public final class FilterableNotification extends BaseTrigger {
    public static final FilterableNotificationFactory FACTORY = new FilterableNotificationFactory();

    /**
     * Lets parcelable lists, such as the intent extra that NotificationFilterUtil reads, rebuild
     * these objects through the parcel constructor.
     */
    public static final Parcelable.Creator<FilterableNotification> CREATOR = new Parcelable.Creator<FilterableNotification>() {
        @Override
        public FilterableNotification createFromParcel(Parcel in) {
            return new FilterableNotification(in);
        }

        @Override
        public FilterableNotification[] newArray(int size) {
            return new FilterableNotification[size];
        }
    };

    public String message;
    public int notificationSmallIcon;
    public int notificationAccentColor;
    public Notification notification;

    public FilterableNotification() {
    }

    /**
     * The base fields come first, then these four in writeToParcel's order. The Notification class
     * loader lets the parcelled notification be found when it is read.
     */
    public FilterableNotification(Parcel in) {
        super(in);
        message = in.readString();
        notificationSmallIcon = in.readInt();
        notificationAccentColor = in.readInt();
        notification = in.readParcelable(Notification.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(message);
        out.writeInt(notificationSmallIcon);
        out.writeInt(notificationAccentColor);
        out.writeParcelable(notification, flags);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Changes the data field inherited from BaseTrigger, which has no setter of its own.
     */
    public void setData(String data) {
        this.data = data;
    }

    /** The app's own notification to show instead of the SDK's; null when none is set. */
    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public int getNotificationAccentColor() {
        return notificationAccentColor;
    }

    @Override
    public String toString() {
        // Shows only the id and the message.
        return "FilterableNotification{" + id + ": " + message + "}";
    }
}
