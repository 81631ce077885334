package app.di.factories;

import com.client.core.base.timing.Timer2;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

@SuppressWarnings("PMD")
public final class ClockFactory implements Factory<Timer2> {
  /**
   * Shared stateless singleton, since this factory has no dependencies.
   */
  public static final ClockFactory instance = new ClockFactory();

  @Override
  public Timer2 get() {
    return Preconditions2.checkNotNull(
        new Timer2(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
