/*
 * Returns the HttpClientFactory created by SchedulerModule.createSyncBuffer; the factory takes no
 * providers, so the module alone decides the result.
 */
package app.di.providers;

import app.webview.http.HttpClientFactory;

import dagger.internal.Factory;

@SuppressWarnings("PMD")
public final class SettingsFactory implements Factory<HttpClientFactory> {
  public final SchedulerModule module;

  public SettingsFactory(SchedulerModule module) {
    this.module = module;
  }

  @Override
  public HttpClientFactory get() {
    return Preconditions2.checkNotNull(
        module.createSyncBuffer(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
