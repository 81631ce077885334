/*
 * Holds the SDK's settings as public fields that Gson fills by field name from "plotconfig.json"
 * (see zzgn.readPlotConfiguration), so a key missing from the asset keeps the default set in its
 * declaration. Boxed Boolean and Integer fields stay null when the asset leaves them out, and
 * their getters read null as false. Getters and setters only read and write these fields; nothing
 * here checks their values.
 */
package com.calravik.retail.android;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The SDK's configuration: read from the app's asset "plotconfig.json" (keys as the field names
 * below), handed to the config hook, and applied with {@link Plot#applyConfiguration}.
 */
public final class PlotConfiguration implements Serializable {
    /**
     * Fixed at 1, so a serialized form keeps being read as this class until the id is changed by
     * hand.
     */
    private static final long serialVersionUID = 1L;

    public String publicToken;
    public Integer notificationSmallIcon;
    public Integer notificationAccentColor;
    public String notificationSmallIconName;
    public String notificationAccentColorName;
    public String notificationChannelName;
    public Integer maxGeofencesMonitored;
    public boolean debug = false;
    /**
     * Null means the asset does not set it; isEmulatorTesting reads null as false.
     */
    public Boolean emulatorTesting;
    public boolean usingFallback = false;
    public boolean enableOnFirstRun = true;
    public boolean addMainActivityToBackStack = false;
    /**
     * Null when unset, and isEnableCombinedMonitoring reads null as false.
     */
    public Boolean enableCombinedMonitoring;
    public Boolean enableBackgroundLocation;
    // Stored as settings at the first run, where the sync reads them back: not null.
    public String showOnGoingNotification = StickyNotificationValue.WAITING_FOR_NETWORK.getValue();
    public String onGoingNotificationText = "";
    public boolean enableTransitionRecognition = false;
    public ArrayList<String> transitionRecognitionActivities = new ArrayList<String>();

    public PlotConfiguration(String publicToken) {
        this.publicToken = publicToken;
    }

    /** Used when the asset is read. */
    private PlotConfiguration() {
        this(null);
    }

    public String getPublicToken() {
        return publicToken;
    }

    public void setPublicToken(String publicToken) {
        this.publicToken = publicToken;
    }

    /**
     * Takes a primitive int, so once it has been set the boxed field is never null.
     */
    public void setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public void setNotificationAccentColor(int notificationAccentColor) {
        this.notificationAccentColor = notificationAccentColor;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEmulatorTesting() {
        // Unboxing is guarded, so an unset (null) value gives false instead of throwing a
        // NullPointerException.
        return emulatorTesting != null && emulatorTesting;
    }

    public boolean usingFallback() {
        return usingFallback;
    }

    public boolean getEnableOnFirstRun() {
        return enableOnFirstRun;
    }

    public boolean isAddMainActivityToBackStack() {
        return addMainActivityToBackStack;
    }

    public boolean isEnableCombinedMonitoring() {
        return enableCombinedMonitoring != null && enableCombinedMonitoring;
    }

    public String getShowOnGoingNotification() {
        return showOnGoingNotification;
    }

    public String getOnGoingNotificationText() {
        return onGoingNotificationText;
    }

    public boolean isEnableTransitionRecognition() {
        return enableTransitionRecognition;
    }

    public ArrayList<String> getTransitionRecognitionActivities() {
        // Returns the list itself, not a copy, so a caller's changes show up in this
        // configuration.
        return transitionRecognitionActivities;
    }
}
