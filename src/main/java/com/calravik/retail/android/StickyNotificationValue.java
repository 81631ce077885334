/*
 * Two sticky-notification settings, each holding its own name as its value.
 */
package com.calravik.retail.android;

/**
 * Enum values for sticky notification
 */
public enum StickyNotificationValue {
    WAITING_FOR_NETWORK("WAITING_FOR_NETWORK"),
    NEVER("NEVER");

  public String value;

    StickyNotificationValue(String value) {
        this.value = value;
    }

  /**
   * "never" in any letter case gives NEVER, any other string gives WAITING_FOR_NETWORK, and a null
   * type throws NullPointerException.
   */
  public static StickyNotificationValue buildStickyNotification(String type) {
        if (type.equalsIgnoreCase(NEVER.getValue())) {
            return NEVER;
        }
        return WAITING_FOR_NETWORK;
    }

  public final String getValue() {
        return value;
    }
}
