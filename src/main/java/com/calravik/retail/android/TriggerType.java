package com.calravik.retail.android;

/**
 * Represents the trigger type of a notification. Contains values ENTER and EXIT.
 */
public enum TriggerType {
  /**
   * User is entering a region.
   */
  ENTER,
  /**
   * User is exiting a region.
   */
  EXIT
}
