/*
 * Opens the cache database through the OpenHelper from its provider and wraps the writable handle
 * in a new CacheDaoMaster on each call.
 */
package app.di.factories;

import android.database.sqlite.SQLiteOpenHelper;

import app.cache.db.CacheDaoMaster;
import app.cache.db.CacheDaoMaster.OpenHelper;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("PMD")
public final class DatabaseFactory implements Factory<CacheDaoMaster> {
  public final Provider<OpenHelper> helperProvider;

  public DatabaseFactory(Provider<OpenHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  @Override
  public CacheDaoMaster get() {
    // OpenHelper is held as a plain SQLiteOpenHelper; getWritableDatabase opens or creates the
    // database, may run schema creation or upgrade, and throws SQLiteException if it cannot be
    // opened for writing.
    SQLiteOpenHelper helper = helperProvider.get();
    return Preconditions2.checkNotNull(
        new CacheDaoMaster(helper.getWritableDatabase()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
