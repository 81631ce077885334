/*
 * Stateless factory that returns a brand-new TrackerRegistry on each get(); nothing is cached
 * here.
 */
package app.di.factories;

import analytics.service.TrackerRegistry;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

@SuppressWarnings("PMD")
public final class LoggerFactory implements Factory<TrackerRegistry> {
  /**
   * A single static instance suffices since the factory holds no state.
   */
  public static final LoggerFactory instance = new LoggerFactory();

  @Override
  public TrackerRegistry get() {
    return Preconditions2.checkNotNull(
        new TrackerRegistry(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
