/*
 * Builds a new cache-database OpenHelper from the provider's Context on each call; OpenHelper is
 * the type DatabaseFactory consumes to open the database.
 */
package app.di.factories;

import android.content.Context;

import app.cache.db.CacheDaoMaster.OpenHelper;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class DatabaseHelperFactory implements Factory<OpenHelper> {
  public final Provider<Context> contextProvider;

  public DatabaseHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OpenHelper get() {
    // The database name is a fixed literal, so every helper made here points at the same database
    // file.
    return Preconditions2.checkNotNull(
        new OpenHelper(contextProvider.get(), "telbero-db", null),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
