/*
 * Provider that creates a new ProviderOneImpl, an inner class of the given ParentComponent, on
 * every get() call.
 */
package app.di.component;

import javax.inject.Provider;

public class ProviderOne implements Provider {

  public final ParentComponent appComponent;

  public ProviderOne(ParentComponent appComponent) {
      this.appComponent = appComponent;
  }

  @Override
  public Object get() {
      return appComponent.new ProviderOneImpl();
  }
}
