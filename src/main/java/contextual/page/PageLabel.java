/*
 * Immutable label with an enabled flag and an optional name and description, compared and hashed
 * by value.
 */
package contextual.page;

import app.util.Result;

public final class PageLabel {
  public final boolean enabled;
  public final Result<String> name;
  public final Result<String> description;

  public PageLabel(boolean enabled, Result<String> name, Result<String> description) {
    this.enabled = enabled;
    this.name = name;
    this.description = description;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    PageLabel label = (PageLabel) obj;

    if (enabled != label.enabled) return false;
    // Here name and description may themselves be null references, and a null field equals only
    // another null field.
    if (description != null ? !description.equals(label.description) : label.description != null) {
      return false;
    }
    if (name != null ? !name.equals(label.name) : label.name != null) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // enabled contributes 1 or 0; then name and description are folded in with the multiplier 31,
    // with a null field counting as 0.
    int result = (enabled ? 1 : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (description != null ? description.hashCode() : 0);
    return result;
  }
}
