/*
 * Supplies the WebViewHost made by ConfigModule.provideWebViewHost and passes it through
 * Preconditions2.checkNotNull before returning it; it takes no providers, so nothing else is
 * resolved.
 */
package app.di.providers;

import core.mobile.sdk.lib.view.web.script.WebViewHost;
import dagger.internal.Factory;

public final class ConfigProvider implements Factory<WebViewHost> {
  public final ConfigModule module;

  public ConfigProvider(ConfigModule module) {
    this.module = module;
  }

  @Override
  public WebViewHost get() {
    WebViewHost host = module.provideWebViewHost();
    Preconditions2.checkNotNull(host, "Cannot return null from a non-@Nullable @Provides method");
    return host;
  }

}
