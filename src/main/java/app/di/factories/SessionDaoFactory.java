/*
 * Opens a new greenDAO session on the CacheDaoMaster from its provider for each get() call and
 * returns it as the SessionDao binding.
 */
package app.di.factories;

import app.cache.db.CacheDaoMaster;
import com.retail.android.lib.core.cache.db.entity.SessionDao;
import app.di.providers.Preconditions2;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

@SuppressWarnings("PMD")
public final class SessionDaoFactory implements Factory<SessionDao> {
  public final Provider<CacheDaoMaster> databaseProvider;

  public SessionDaoFactory(Provider<CacheDaoMaster> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SessionDao get() {
    // IdentityScopeType.Session gives the session its own identity cache, so an entity loaded
    // twice by key within one session resolves to the same object, but not across sessions from
    // separate calls.
    return Preconditions2.checkNotNull(
        databaseProvider.get().newSession(IdentityScopeType.Session),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
