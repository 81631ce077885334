/*
 * Builds a new StorageHelper from the Context supplied by its provider on each get() call, with no
 * other inputs.
 */
package app.di.factories;

import android.content.Context;

import app.di.providers.Preconditions2;
import com.mobile.android.lib.util.StorageHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class StorageHelperFactory implements Factory<StorageHelper> {
  public final Provider<Context> contextProvider;

  public StorageHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StorageHelper get() {
    // The Context is resolved at call time, so the helper gets whichever Context the provider
    // returns then.
    return Preconditions2.checkNotNull(
        new StorageHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
