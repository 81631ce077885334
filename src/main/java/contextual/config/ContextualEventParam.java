/*
 * Immutable holder for one event parameter: a name, its value as a string, an integer type code
 * and a map of extra parameters, all stored as passed.
 */
package contextual.config;

import java.util.Map;

public final class ContextualEventParam {
  public final String name;
  public final String stringValue;
  public final int type;
  public final Map<String, String> params;

  public ContextualEventParam(String name, String stringValue, int type,
      Map<String, String> params) {
    this.name = name;
    this.stringValue = stringValue;
    this.type = type;
    this.params = params;
  }
}
