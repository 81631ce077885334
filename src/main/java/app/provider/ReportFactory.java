/*
 * Dagger factory returning a new AnalyticsConfig on each get call. It requests the e.a.a.a.f_2
 * from its provider first, before the config's constructor runs.
 */
package app.provider;

import app.di.providers.Preconditions2;

public final class ReportFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<e.a.a.a.f_2> provider;

  public ReportFactory(javax.inject.Provider<e.a.a.a.f_2> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    e.a.a.a.f_2 kit = provider.get();
    AnalyticsConfig report = new AnalyticsConfig();
    Preconditions2.checkNotNull(report, "Cannot return null from a non-@Nullable @Provides method");
    return report;
  }
}
