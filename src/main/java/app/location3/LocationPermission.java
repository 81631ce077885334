package app.location3;

/**
 * Permission levels, each with a short key and a display label.
 */
public enum LocationPermission {
  DISABLED("off", "disabled"),
  WHEN_IN_USE("whenInUse", "whenInUse"),
  ALWAYS("always", "enabled");

  public final String key;
  public final String label;

  private LocationPermission(String key, String label) {
    this.key = key;
    this.label = label;
  }
}
