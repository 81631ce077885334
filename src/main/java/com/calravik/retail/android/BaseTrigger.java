/*
 * Holds the fields that FilterableNotification and Geotrigger share, and moves them across a
 * Parcel. GeotriggerFactory.fill sets the fields from a match. The parcel constructor reads the
 * fields in the same order that writeToParcel writes them, and each subclass appends its own
 * fields after calling the super version. Equality and hashing rest on the trigger id, and equals
 * also compares the match id.
 */
package com.calravik.retail.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * What a notification and a geotrigger share: the matched campaign and region, the match that
 * raised it and how (enter, exit, dwelling), and the data the campaign carries.
 */
public abstract class BaseTrigger implements Parcelable {
    /**
     * equals and hashCode call methods on id directly, so it must be set before a trigger is
     * compared or put in a hash-based collection.
     */
    public String id;
    public String matchId;
    public int internalId;
    public String campaignId;
    public String regionId;
    public String regionType;
    public String data;
    public String handlerType;
    public String trigger;
    public int dwellingMinutes;
    /**
     * The NaN default stays when fill finds no location, and a parcel carries it unchanged.
     */
    public double geofenceLatitude = Double.NaN;
    public double geofenceLongitude = Double.NaN;
    public int matchRange = -1;
    /**
     * Both maps start empty and fill adds to them with putAll, so a fresh instance ends up with
     * exactly the match's entries.
     */
    public Map<String, String> triggerProperties = new HashMap<String, String>();
    public Map<String, String> matchPayload = new HashMap<String, String>();

    public BaseTrigger() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, dropping or reordering a field on
     * one side only shifts every later read, including the subclass fields that follow.
     */
    public BaseTrigger(Parcel in) {
        id = in.readString();
        matchId = in.readString();
        internalId = in.readInt();
        campaignId = in.readString();
        regionId = in.readString();
        regionType = in.readString();
        data = in.readString();
        handlerType = in.readString();
        trigger = in.readString();
        dwellingMinutes = in.readInt();
        geofenceLatitude = in.readDouble();
        geofenceLongitude = in.readDouble();
        matchRange = in.readInt();
        triggerProperties = readMap(in);
        matchPayload = readMap(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(matchId);
        out.writeInt(internalId);
        out.writeString(campaignId);
        out.writeString(regionId);
        out.writeString(regionType);
        out.writeString(data);
        out.writeString(handlerType);
        out.writeString(trigger);
        out.writeInt(dwellingMinutes);
        out.writeDouble(geofenceLatitude);
        out.writeDouble(geofenceLongitude);
        out.writeInt(matchRange);
        writeMap(out, triggerProperties);
        writeMap(out, matchPayload);
    }

    /**
     * Rebuilds the map from the bundle that writeMap wrote, reading each value with getString to
     * match writeMap's putString; the class loader is what the bundle unparcels with.
     */
    public static Map<String, String> readMap(Parcel in) {
        Bundle bundle = in.readBundle(BaseTrigger.class.getClassLoader());
        Map<String, String> map = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }
        return map;
    }

    /**
     * A bundle is written even for an empty map, so the matching readMap call always finds one to
     * read.
     */
    public static void writeMap(Parcel out, Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        out.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    /** The id of the match run that raised this trigger. */
    public String getMatchId() {
        return matchId;
    }

    public int getInternalId() {
        return internalId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    /** Empty when the match has no region. */
    public String getRegionId() {
        return regionId;
    }

    /** "geofence", "beacon" or "external". */
    public String getRegionType() {
        return regionType;
    }

    public String getData() {
        return data;
    }

    public String getHandlerType() {
        return handlerType;
    }

    /** "enter", "exit" or "dwelling". */
    public String getTrigger() {
        return trigger;
    }

    public int getDwellingMinutes() {
        return dwellingMinutes;
    }

    /** NaN when the region has no centre. */
    public double getGeofenceLatitude() {
        return geofenceLatitude;
    }

    /** NaN when the region has no centre. */
    public double getGeofenceLongitude() {
        return geofenceLongitude;
    }

    /** -1 when the region has no range. */
    public int getMatchRange() {
        return matchRange;
    }

    public Map<String, String> getTriggerProperties() {
        return triggerProperties;
    }

    public Map<String, String> getMatchPayload() {
        return matchPayload;
    }

    /**
     * The classes must match exactly, so a Geotrigger never equals a FilterableNotification.
     * String.valueOf turns a null match id into the text "null", so two null match ids compare
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && id.equals(((BaseTrigger) other).id)
                && String.valueOf(matchId).equals(String.valueOf(((BaseTrigger) other).matchId));
    }

    /**
     * Hashing id alone stays consistent with equals, because equal triggers always share an id.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
