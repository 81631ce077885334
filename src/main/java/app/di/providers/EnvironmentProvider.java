package app.di.providers;

import app.core.lib.introslider.IntroSliderView;
import dagger.internal.Factory;

/**
 * Returns the IntroSliderView from the holder and throws if it was built with null.
 */
public final class EnvironmentProvider implements Factory<IntroSliderView> {
  public final EnvironmentHolder module;

  public EnvironmentProvider(EnvironmentHolder module) {
    this.module = module;
  }

  @Override
  public IntroSliderView get() {
    IntroSliderView environment = module.environment;
    Preconditions2.checkNotNull(environment, "Cannot return null from a non-@Nullable @Provides method");
    return environment;
  }

}
