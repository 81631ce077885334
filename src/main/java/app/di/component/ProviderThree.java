/*
 * Provider that creates a new ProviderThreeImpl, an inner class of the given ParentComponent, on
 * every get() call.
 */
package app.di.component;

import javax.inject.Provider;

public class ProviderThree implements Provider {

  public final ParentComponent appComponent;

  public ProviderThree(ParentComponent appComponent) {
      this.appComponent = appComponent;
  }

  @Override
  public Object get() {
      return appComponent.new ProviderThreeImpl();
  }
}
