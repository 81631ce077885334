package app.beacon.model;

/**
 * Identifies the trigger which caused the triggered action.
 */
public enum TriggerReason {
  /** Significant location change. */
  TRIGGER_SLC("slc"),
  TRIGGER_GEOFENCE("geofence"),
  TRIGGER_BEACON("beacon"),
  TRIGGER_FOREGROUND("foreground"),
  TRIGGER_JOB("job"),
  TRIGGER_ACTION("action"),
  TRIGGER_PUSH("push"),
  TRIGGER_INIT("init"),
  TRIGGER_TRANSITION("transition"),
  /** External region trigger event. */
  TRIGGER_EXTERNAL_REGION("external");

  /**
   * Short text form of the trigger, fixed per constant.
   */
  public final String label;

  TriggerReason(String label) {
    this.label = label;
  }
}
