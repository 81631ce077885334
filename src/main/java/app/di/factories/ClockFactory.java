/*
 * Stateless factory that constructs a fresh ElapsedTimer on every get() call and takes no
 * dependencies.
 */
package app.di.factories;

import com.client.core.base.timing.ElapsedTimer;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

@SuppressWarnings("PMD")
public final class ClockFactory implements Factory<ElapsedTimer> {
  /**
   * One shared instance is enough because the factory has no fields.
   */
  public static final ClockFactory instance = new ClockFactory();

  @Override
  public ElapsedTimer get() {
    return Preconditions2.checkNotNull(
        new ElapsedTimer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
