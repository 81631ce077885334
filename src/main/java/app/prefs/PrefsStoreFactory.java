/*
 * Dagger factory that builds a new PrefsStore on every get(). It wraps the private preferences
 * file named below, using the Context from its provider, and checks the result with
 * Preconditions2.checkNotNull.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefsStoreFactory implements Factory {
  public final Provider<Context> contextProvider;

  public PrefsStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    // Android returns the same SharedPreferences instance for the same file name, so separate
    // PrefsStore objects see each other's writes.
    SharedPreferences sharedPreferences =
        contextProvider.get().getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE);
    PrefsStore prefsStore = new PrefsStore(sharedPreferences);
    Preconditions2.checkNotNull(
        prefsStore,
        "Cannot return null from a non-@Nullable @Provides method");
    return prefsStore;
  }
}
