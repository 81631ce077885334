/*
 * Wraps a Bundle of a notification_sent row's values and parcels it whole. writeToParcel writes
 * the bundle and CREATOR reads it back with this class's loader. getDateSent and toString read
 * single keys from it: match_id, message and date_sent.
 */
package com.calravik.retail.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification as it was sent to the user: the columns of its notification_sent row.
 */
public final class SentNotification implements Parcelable {
    public static final Creator<SentNotification> CREATOR = new Creator<SentNotification>() {
        @Override
        public SentNotification createFromParcel(Parcel source) {
            return new SentNotification(source.readBundle(SentNotification.class.getClassLoader()));
        }

        @Override
        public SentNotification[] newArray(int size) {
            return new SentNotification[size];
        }
    };

    public final Bundle values;

    public SentNotification(Bundle values) {
        this.values = values;
    }

    public long getDateSent() {
        // Bundle.getLong returns 0 when date_sent is missing, so 0 can mean either no value or the
        // epoch.
        return values.getLong("date_sent");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    @Override
    public String toString() {
        return "SentNotification{" + values.getString("match_id") + ": " + values.getString("message") + "}";
    }
}
