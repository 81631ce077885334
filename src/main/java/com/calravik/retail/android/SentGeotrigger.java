/*
 * Wraps a Bundle of a geotrigger_sent row's values and parcels it whole. writeToParcel writes the
 * bundle and CREATOR reads it back, so a round trip keeps every key. toString reads match_id and
 * name, and a missing key shows as null.
 */
package com.calravik.retail.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geotrigger as it was sent to the user: the columns of its geotrigger_sent row.
 */
public final class SentGeotrigger implements Parcelable {
    public static final Creator<SentGeotrigger> CREATOR = new Creator<SentGeotrigger>() {
        @Override
        public SentGeotrigger createFromParcel(Parcel source) {
            // Reads with this class's class loader, so parcelable values stored inside the bundle
            // can be rebuilt.
            return new SentGeotrigger(source.readBundle(SentGeotrigger.class.getClassLoader()));
        }

        @Override
        public SentGeotrigger[] newArray(int size) {
            return new SentGeotrigger[size];
        }
    };

    public final Bundle values;

    public SentGeotrigger(Bundle values) {
        this.values = values;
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
        return "SentGeotrigger{" + values.getString("match_id") + ": " + values.getString("name") + "}";
    }
}
