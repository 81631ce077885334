/*
 * Dagger factory that returns the c.d.a.c.b_2 from the static c.d.a.c.b_2.k. It first obtains the
 * e.a.a.a.f_2 from its provider, so that object is created before k is called.
 */
package app.provider;

import app.di.providers.Preconditions2;

public final class CrashlyticsCoreFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<e.a.a.a.f_2> provider;

  public CrashlyticsCoreFactory(javax.inject.Provider<e.a.a.a.f_2> provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    e.a.a.a.f_2 kit = provider.get();
    c.d.a.c.b_2 crashlyticsCore = c.d.a.c.b_2.k();
    Preconditions2.checkNotNull(crashlyticsCore, "Cannot return null from a non-@Nullable @Provides method");
    return crashlyticsCore;
  }
}
