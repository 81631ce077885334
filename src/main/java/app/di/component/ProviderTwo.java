/*
 * Provider that creates a new ProviderTwoImpl, an inner class of the given ParentComponent, on
 * every get() call.
 */
package app.di.component;

import javax.inject.Provider;

public class ProviderTwo implements Provider {

  public final ParentComponent appComponent;

  public ProviderTwo(ParentComponent appComponent) {
      this.appComponent = appComponent;
  }

  @Override
  public Object get() {
      return appComponent.new ProviderTwoImpl();
  }
}
