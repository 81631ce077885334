/*
 * Dagger factory that creates c.d.a.a_2 and c.d.a.c.b_2 instances, adds both to an e.a.a.a.f_2.a_2
 * builder over the context, and sets the app id and the zzgn.debugBuild flag. It then builds the
 * result and passes it to the static e.a.a.a.f_2.b before returning it. The app id must be
 * non-null and may be set only once on a builder.
 */
package app.provider;

import android.content.Context;

import app.di.providers.Preconditions2;

import com.google.android.gms.tagmanager.zzgn;

public final class AnalyticsFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<Context> contextProvider;

  public final javax.inject.Provider<String> appIdProvider;

  public AnalyticsFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<String> appIdProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public Object get() {
    Context context = contextProvider.get();
    String appId = appIdProvider.get();
    c.d.a.a_2 crashlyticsKit = new c.d.a.a_2();
    c.d.a.c.b_2 crashlyticsCore = new c.d.a.c.b_2();
    e.a.a.a.f_2.a_2 builder = new e.a.a.a.f_2.a_2(context);
    builder.a(crashlyticsKit, crashlyticsCore);
    // The id is checked only after both instances are added. A null id throws
    // IllegalArgumentException, and a builder whose h is already set throws IllegalStateException.
    if (appId == null) {
      throw new IllegalArgumentException("appIdentifier must not be null.");
    }
    if (builder.h != null) {
      throw new IllegalStateException("appIdentifier already set.");
    }
    builder.h = appId;
    builder.f = zzgn.debugBuild;
    e.a.a.a.f_2 analytics = builder.a();
    e.a.a.a.f_2.b(analytics);
    zzgn.logError("SG", "SGC-1", false);
    Preconditions2.checkNotNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
    return analytics;
  }
}
