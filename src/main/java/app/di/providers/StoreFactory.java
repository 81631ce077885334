/*
 * Returns the Store produced by RequestModule.createTrackerState on each get(); no providers are
 * involved, so the module alone determines the result.
 */
package app.di.providers;

import core.mobile.sdk.lib.view.web.source.Store;

import dagger.internal.Factory;

@SuppressWarnings("PMD")
public final class StoreFactory implements Factory<Store> {
  public final RequestModule module;

  public StoreFactory(RequestModule module) {
    this.module = module;
  }

  @Override
  public Store get() {
    return Preconditions2.checkNotNull(
        module.createTrackerState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
