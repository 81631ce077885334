/*
 * Immutable cooldown options for an event, set once in the constructor: active, overridable and
 * resendable flags, a group id, a landing page and a maximum count.
 */
package contextual.config;

public final class CooldownSettings {
  public final boolean active;
  public final String groupId;
  public final boolean overridable;
  public final String landingPage;
  public final int maxCount;
  public final boolean resendable;

  public CooldownSettings(boolean active, String groupId, boolean overridable, String landingPage,
      int maxCount, boolean resendable) {
    this.active = active;
    this.groupId = groupId;
    this.overridable = overridable;
    this.landingPage = landingPage;
    this.maxCount = maxCount;
    this.resendable = resendable;
  }
}
