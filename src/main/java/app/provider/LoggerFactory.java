/*
 * Dagger factory that wraps the provided c.d.a.c.b_2 in a new AppStartLogger on each get call.
 * Outside debug builds, each call therefore also sends an appVersion event.
 */
package app.provider;

import app.di.providers.Preconditions2;

public final class LoggerFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<c.d.a.c.b_2> provider;

  public LoggerFactory(javax.inject.Provider<c.d.a.c.b_2> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    c.d.a.c.b_2 crashlyticsCore = provider.get();
    AppStartLogger logger = new AppStartLogger(crashlyticsCore);
    Preconditions2.checkNotNull(logger, "Cannot return null from a non-@Nullable @Provides method");
    return logger;
  }
}
