package app.di.providers;

import com.mobile.android.env.Environment;
import dagger.internal.Factory;

/**
 * Returns the Environment from the holder and throws if it was built with null.
 */
public final class EnvironmentProvider implements Factory<Environment> {
  public final EnvironmentHolder module;

  public EnvironmentProvider(EnvironmentHolder module) {
    this.module = module;
  }

  @Override
  public Environment get() {
    Environment environment = module.environment;
    Preconditions2.checkNotNull(environment, "Cannot return null from a non-@Nullable @Provides method");
    return environment;
  }

}
