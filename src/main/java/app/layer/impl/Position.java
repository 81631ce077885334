package app.layer.impl;

/**
 * Presentation position of a notification layer; NotificationLayer reads only the ordinal.
 */
public enum Position {
    /**
     * NotificationLayer reads the ordinal, so reordering these constants changes what each layer
     * shows as.
     */
    CENTER, TOP, BOTTOM, SIDE, DROP
}
