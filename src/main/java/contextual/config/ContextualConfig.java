/*
 * Carries one contextual event's configuration in fields set once by the constructor. It combines
 * the event parameters, location and radius, cooldown settings and regions with optional
 * Result-wrapped values. KNOWN_KEYS is a fixed, read-only list of twelve property key names.
 */
package contextual.config;

import app.beacon.model.KeyTimestamp;
import app.beacon.model.GeoLocation;
import app.util.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ContextualConfig {
  /**
   * Read-only: calling add or remove on it throws UnsupportedOperationException, so changing the
   * set of names means editing the static block below.
   */
  public static final List<String> KNOWN_KEYS;

  static {
    List<String> keys = new ArrayList<String>(12);
    keys.add("version2response");
    keys.add("regionExit");
    keys.add("cooldownGroups");
    keys.add("cooldownOverride");
    keys.add("landingPage");
    keys.add("resendability");
    keys.add("geotrigger");
    keys.add("suspend");
    keys.add("applink");
    keys.add("segmentationIds");
    keys.add("externalRegion");
    keys.add("country");

    KNOWN_KEYS = Collections.unmodifiableList(keys);
  }

  public final String id;
  public final Collection<ContextualEventParam> eventParams;
  /**
   * Filled from the constructor's pageLocation parameter.
   */
  public final GeoLocation pageSettings;
  public final float radius;
  public final Result<String> title;
  public final Result<Boolean> enabled;
  /**
   * Free-form string properties stored as passed; the constructor keeps the caller's map reference
   * rather than a copy.
   */
  public final Map<String, String> properties;
  public final Result<Long> timeout;
  public final Collection<String> segmentIds;
  public final CooldownSettings cooldown;
  public final Collection<KeyTimestamp> regions;

  public ContextualConfig(String id, Collection<ContextualEventParam> eventParams,
      GeoLocation pageLocation, float radius, Result<Long> timeout, Result<String> title,
      Result<Boolean> enabled, Map<String, String> properties, Collection<String> segmentIds,
      CooldownSettings cooldown, Collection<KeyTimestamp> regions) {
    this.id = id;
    this.eventParams = eventParams;
    this.pageSettings = pageLocation;
    this.radius = radius;
    this.title = title;
    this.enabled = enabled;
    this.properties = properties;
    this.timeout = timeout;
    this.segmentIds = segmentIds;
    this.cooldown = cooldown;
    this.regions = regions;
  }
}
