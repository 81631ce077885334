/*
 * Adds a name to the shared trigger fields and parcels it after them. GeotriggerFactory fills the
 * name from the match's message.
 */
package com.calravik.retail.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A match the app handles itself instead of a notification (campaigns of the geotrigger kind).
 */
public final class Geotrigger extends BaseTrigger {
    public static final GeotriggerFactory FACTORY = new GeotriggerFactory();

    /**
     * Needed to rebuild these from parcelable lists, such as the geotriggers extra that
     * GeotriggerHandlerUtil reads.
     */
    public static final Parcelable.Creator<Geotrigger> CREATOR = new Parcelable.Creator<Geotrigger>() {
        @Override
        public Geotrigger createFromParcel(Parcel in) {
            return new Geotrigger(in);
        }

        @Override
        public Geotrigger[] newArray(int size) {
            return new Geotrigger[size];
        }
    };

    public String name;

    public Geotrigger() {
    }

    public Geotrigger(Parcel in) {
        super(in);
        // The name is read last, matching its place after the base fields in writeToParcel.
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Geotrigger{" + id + ": " + name + "}";
    }
}
